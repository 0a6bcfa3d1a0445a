/*
 * Wraps a list of CloudPhotoBean entries in a CloudPhotoReturn, beside an int code and an errorMsg
 * string.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CloudPhotoResponse {

    private int code;
    private CloudPhotoReturn data;
    /**
     * Named errorMsg, unlike the errorinfo of BaseResponse, which this class does not extend.
     */
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public CloudPhotoReturn getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CloudPhotoReturn data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CloudPhotoResponse instance.
     */
    public class CloudPhotoReturn {

        private List<CloudPhotoBean> photos;

        public List<CloudPhotoBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<CloudPhotoBean> photos) {
            this.photos = photos;
        }
    }
}
