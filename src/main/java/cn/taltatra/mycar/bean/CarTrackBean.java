/*
 * Holds one mileage record: an imei, a day and a kilometre figure, each kept as a String.
 */
package cn.taltatra.mycar.bean;

public class CarTrackBean {

    private String imei;
    private String recordDay;
    private String recordKilometre;

    public CarTrackBean() {
    }

    /**
     * Leaves imei null, so callers that need it must call setImei afterwards; the kilometre stays
     * text, so arithmetic needs parsing first.
     */
    public CarTrackBean(String recordDay, String recordKilometre) {
        this.recordDay = recordDay;
        this.recordKilometre = recordKilometre;
    }

    public String getImei() {
        return imei;
    }

    public String getRecordDay() {
        return recordDay;
    }

    public String getRecordKilometre() {
        return recordKilometre;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }

    public void setRecordKilometre(String recordKilometre) {
        this.recordKilometre = recordKilometre;
    }
}
