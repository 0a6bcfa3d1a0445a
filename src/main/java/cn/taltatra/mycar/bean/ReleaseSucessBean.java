/*
 * Response that wraps a DataBean with one flag; data is null until set, so check it before reading
 * isIsSuccess.
 */
package cn.taltatra.mycar.bean;

/**
 * Answer of one photo upload; data.isSuccess is true once the moment has all its photos.
 */
public class ReleaseSucessBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean isSuccess;

        /**
         * The accessor is named isIsSuccess because the field itself is named isSuccess.
         */
        public boolean isIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
