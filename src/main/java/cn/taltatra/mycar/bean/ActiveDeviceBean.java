/*
 * Holds the parsed answer of the activation request; data stays null until setData is called, so
 * callers check it before reading deviceId.
 */
package cn.taltatra.mycar.bean;

/**
 * Answer to the device activation (bind) request; data carries the bound device's id.
 */
public class ActiveDeviceBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
