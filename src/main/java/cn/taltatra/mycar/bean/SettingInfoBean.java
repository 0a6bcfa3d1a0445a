/*
 * Holds the settings result: a code and error text plus an Attention object with two integer
 * switches, travelingTrack and systemMessage.
 */
package cn.taltatra.mycar.bean;

//设置--隐私
public class SettingInfoBean {

    private int code;
    private String errorinfo;

    /**
     * An inner, non-static class, so an instance can only be made through an existing
     * SettingInfoBean, as outer.new Attention().
     */
    public class Attention {
        /**
         * Stored as int rather than boolean, and no value codes are defined in this class.
         */
        private int travelingTrack;
        private int systemMessage;

        public int getSystemMessage() {
            return systemMessage;
        }

        public int getTravelingTrack() {
            return travelingTrack;
        }

        public void setSystemMessage(int systemMessage) {
            this.systemMessage = systemMessage;
        }

        public void setTravelingTrack(int travelingTrack) {
            this.travelingTrack = travelingTrack;
        }
    }

    /**
     * Null until set, so callers check it before reading either switch.
     */
    private Attention attention;

    public Attention getAttention() {
        return attention;
    }

    public int getCode() {
        return code;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setAttention(Attention attention) {
        this.attention = attention;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }
}
