/*
 * Plain holder of the car's last position; the strings must be parsed, e.g. with
 * Double.parseDouble, before use as numbers, and a null or non-numeric value fails at that step.
 */
package cn.taltatra.mycar.bean;

/**
 * The car's last position, as the server sends it: both coordinates are strings.
 */
public class CarLocationBean {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
