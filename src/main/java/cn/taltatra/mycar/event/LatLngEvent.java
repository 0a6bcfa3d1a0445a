/*
 * Both strings are set in the constructor and there are no setters, so whoever reads an instance
 * cannot change it.
 */
package cn.taltatra.mycar.event;

/**
 * A point picked from a list, as text with six decimals (e.g. "39.908700"), so that it matches
 * markers formatted the same way.
 */
public class LatLngEvent {
    private String latitude;
    private String longitude;

    public LatLngEvent(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
