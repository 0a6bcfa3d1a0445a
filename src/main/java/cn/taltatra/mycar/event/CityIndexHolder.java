/*
 * Holds a map from group key to lists of cities, a flat city list and a selected index. Setters
 * store the given references as-is, and unset fields read null or 0.
 */
package cn.taltatra.mycar.event;

import cn.taltatra.mycar.bean.SearchCity;

import java.util.LinkedList;
import java.util.Map;

public class CityIndexHolder {
    private Map<String, LinkedList<SearchCity>> cityGroups;
    private LinkedList<SearchCity> cities;
    private int cityIndex;

    public int getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public void setCities(LinkedList<SearchCity> cities) {
        this.cities = cities;
    }

    public void setCityGroups(Map<String, LinkedList<SearchCity>> cityGroups) {
        this.cityGroups = cityGroups;
    }

    public LinkedList<SearchCity> getCities() {
        return cities;
    }

    public Map<String, LinkedList<SearchCity>> getCityGroups() {
        return cityGroups;
    }
}
