/*
 * Adds one nested DataBean to the shared response base, carrying a request number, a status and
 * front and back photo strings. getData returns null until setData is called.
 */
package cn.taltatra.mycar.bean;

public class TempPhotoBean extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own and then attached through setData.
     */
    public static class DataBean {

        private String reqNo;
        /**
         * Status is kept as text, and nothing here parses or checks it.
         */
        private String status;
        private String frontPhoto;
        private String backPhoto;

        public String getBackPhoto() {
            return backPhoto;
        }

        public String getFrontPhoto() {
            return frontPhoto;
        }

        public String getReqNo() {
            return reqNo;
        }

        public String getStatus() {
            return status;
        }

        public void setBackPhoto(String backPhoto) {
            this.backPhoto = backPhoto;
        }

        public void setFrontPhoto(String frontPhoto) {
            this.frontPhoto = frontPhoto;
        }

        public void setReqNo(String reqNo) {
            this.reqNo = reqNo;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
