/*
 * Bundles a code, an error string and a CarTrack holding a double array of track values and a list
 * of CarTrackBean mileage records.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CarTrackResponse {

    private int code;
    private CarTrack data;
    private String errorinfo;

    public int getCode() {
        return code;
    }

    public CarTrack getData() {
        return data;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(CarTrack data) {
        this.data = data;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    /**
     * A non-static inner class, so each CarTrack needs an enclosing CarTrackResponse; code outside
     * must create it as response.new CarTrack().
     */
    public class CarTrack {

        private double[] dailyTrack;
        private List<CarTrackBean> mileageList;

        public double[] getDailyTrack() {
            return dailyTrack;
        }

        public List<CarTrackBean> getMileageList() {
            return mileageList;
        }

        /**
         * Stores the array reference itself, so later writes into the caller's array change
         * dailyTrack too.
         */
        public void setDailyTrack(double[] dailyTrack) {
            this.dailyTrack = dailyTrack;
        }

        public void setMileageList(List<CarTrackBean> mileageList) {
            this.mileageList = mileageList;
        }

    }
}
