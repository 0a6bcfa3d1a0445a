/*
 * Holds the car detail data: the shared response base plus a nested car summary, a share link
 * string and two unread counters. The nested MyCarDetailVoBean keeps the car fields apart, so
 * callers reach the brand, model, device identifier and mileage through getMyCarDetailVo(). That
 * getter returns null until setMyCarDetailVo is called. No method computes anything, and each
 * accessor reads or writes exactly one field.
 */
package cn.taltatra.mycar.bean;

/**
 * Mine Car
 * response
 */

public class MyCarDetail extends BaseResponse {

    private MyCarDetailVoBean myCarDetailVo;
    private String shareUrl;
    /**
     * Separate unread counts for the guard and crash categories. Both default to zero, and nothing
     * in this class adds them together.
     */
    private int guardUnRead;
    private int crashUnRead;

    public int getCrashUnRead() {
        return crashUnRead;
    }

    public int getGuardUnRead() {
        return guardUnRead;
    }

    public MyCarDetailVoBean getMyCarDetailVo() {
        return myCarDetailVo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setCrashUnRead(int crashUnRead) {
        this.crashUnRead = crashUnRead;
    }

    public void setGuardUnRead(int guardUnRead) {
        this.guardUnRead = guardUnRead;
    }

    public void setMyCarDetailVo(MyCarDetailVoBean myCarDetailVo) {
        this.myCarDetailVo = myCarDetailVo;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Static nested, so it can be created and filled without an enclosing MyCarDetail and then
     * attached with setMyCarDetailVo.
     */
    public static class MyCarDetailVoBean {
        private boolean active;//车机状态
        /**
         * A plain count with no range check; it defaults to zero.
         */
        private int beatFriendCount;
        private String carBrandName;
        private String carBrandUrl;
        private String carModelName;
        private String imei;
        /**
         * Kept as a String, so any arithmetic on it means the caller must parse it first.
         */
        private String todayMileage;

        public int getBeatFriendCount() {
            return beatFriendCount;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public String getCarBrandUrl() {
            return carBrandUrl;
        }

        public String getCarModelName() {
            return carModelName;
        }

        public String getImei() {
            return imei;
        }

        public String getTodayMileage() {
            return todayMileage;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setBeatFriendCount(int beatFriendCount) {
            this.beatFriendCount = beatFriendCount;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public void setCarBrandUrl(String carBrandUrl) {
            this.carBrandUrl = carBrandUrl;
        }

        public void setCarModelName(String carModelName) {
            this.carModelName = carModelName;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setTodayMileage(String todayMileage) {
            this.todayMileage = todayMileage;
        }
    }
}
