/*
 * Describes one car entry with brand, configuration, model and year ids, a name, its pingYing
 * text, an int type and a list of HotCarVosBean items from ImproveCarInfoBean. It only stores
 * values; the id fields are independent ints, so nothing here keeps them consistent with each
 * other or with type.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class CarForBrandBean implements Serializable {

    private int brandId;
    private int configurationId;
    private int modelId;
    private String name;
    private String pingYing;
    private int type;
    private int yearId;
    /**
     * The setter keeps the caller's list object rather than a copy, so later changes to that list
     * show through getHotCarVos; null is allowed.
     */
    private List<ImproveCarInfoBean.HotCarVosBean> hotCarVos;

    public int getBrandId() {
        return brandId;
    }

    public int getConfigurationId() {
        return configurationId;
    }

    public List<ImproveCarInfoBean.HotCarVosBean> getHotCarVos() {
        return hotCarVos;
    }

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getPingYing() {
        return pingYing;
    }

    public int getType() {
        return type;
    }

    public int getYearId() {
        return yearId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setConfigurationId(int configurationId) {
        this.configurationId = configurationId;
    }

    public void setHotCarVos(List<ImproveCarInfoBean.HotCarVosBean> hotCarVos) {
        this.hotCarVos = hotCarVos;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPingYing(String pingYing) {
        this.pingYing = pingYing;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYearId(int yearId) {
        this.yearId = yearId;
    }
}
