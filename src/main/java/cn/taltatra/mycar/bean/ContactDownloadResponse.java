/*
 * Answer of the contact download, with its own code field, not inherited from BaseResponse, and
 * data holding a version number and the list of ContactBean rows.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class ContactDownloadResponse {

    private int code;
    private ContactDownload data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ContactDownload getData() {
        return data;
    }

    public void setData(ContactDownload data) {
        this.data = data;
    }

    public static class ContactDownload {

        /**
         * An int version of the list; this class neither compares nor stores it.
         */
        private int version;
        /**
         * Each element is a LitePal ContactBean, so parsed rows can be saved as they are.
         */
        private List<ContactBean> list;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public List<ContactBean> getList() {
            return list;
        }

        public void setList(List<ContactBean> list) {
            this.list = list;
        }
    }
}
