/*
 * Stores a city entry, with id, name, ping text and int type, as a LitePal model.
 */
package cn.taltatra.mycar.bean;

import org.litepal.crud.DataSupport;

/**
 * Extending LitePal's DataSupport gives instances save and delete methods, with these private
 * fields persisted as table columns.
 */
public class CityRecentRecord extends DataSupport {

    private int cityId;
    private String name;
    private String ping;
    private int type;

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getPing() {
        return ping;
    }

    public int getType() {
        return type;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setType(int type) {
        this.type = type;
    }
}
