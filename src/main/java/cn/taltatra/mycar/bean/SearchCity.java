/*
 * Serializable city search entry with an id, name, ping text and type, plus optional lists of hot
 * cities and recent records. The three-argument constructor sets only id, name and type and leaves
 * the other fields null.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class SearchCity implements Serializable{
    /**
     * A fixed version number lets serialized instances still be read after compatible class
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String ping;
    private List<CityBean.DataBean.HotCityBean> hotCity;
    private List<CityRecentRecord> recordList;

   /**
    * A plain int with no defined values here; it is set by the constructor or by setType.
    */
   private int type;


    public SearchCity(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Leaves every field at its default: zero id and type, and null strings and lists.
     */
    public SearchCity() {
        super();
    }

    public List<CityBean.DataBean.HotCityBean> getHotCity() {
        return hotCity;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPing() {
        return ping;
    }

    public List<CityRecentRecord> getRecordList() {
        return recordList;
    }

    public int getType() {
        return type;
    }

    public void setHotCity(List<CityBean.DataBean.HotCityBean> hotCity) {
        this.hotCity = hotCity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setRecordList(List<CityRecentRecord> recordList) {
        this.recordList = recordList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
