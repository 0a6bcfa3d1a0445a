/*
 * Serializable record of one car: the brand, model, year and configuration choices as int ids, the
 * brand, model and configuration as display names, and buyTime, mileage, insuranceExpire,
 * carNumber and vehicleLicenseUrl as plain strings. The accessors do no checks or conversion, so
 * any format rules for these strings belong to whoever fills them.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class DetailBean implements Serializable {

    /**
     * Ids default to 0 until set, so an id of 0 cannot be told apart from a choice that was never
     * made.
     */
    private int carBrandId;
    private int carModelId;
    private int carYearId;
    private int carConfigurationId;
    /**
     * There is no year name field; the year is known here only by carYearId.
     */
    private String carBrandName;
    private String carModelName;
    private String carConfigurationName;
    /**
     * These are kept as text, not as a date or a number, so nothing here parses or validates them.
     */
    private String buyTime;
    private String mileage;
    private String insuranceExpire;
    private String carNumber;
    private String vehicleLicenseUrl;

    public int getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(int carBrandId) {
        this.carBrandId = carBrandId;
    }

    public int getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(int carModelId) {
        this.carModelId = carModelId;
    }

    public int getCarYearId() {
        return carYearId;
    }

    public void setCarYearId(int carYearId) {
        this.carYearId = carYearId;
    }

    /**
     * No setter exists for carConfigurationId, so in plain Java code it stays 0 unless a value is
     * written by reflection.
     */
    public int getCarConfigurationId() {
        return carConfigurationId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getCarConfigurationName() {
        return carConfigurationName;
    }

    public void setCarConfigurationName(String carConfigurationName) {
        this.carConfigurationName = carConfigurationName;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getInsuranceExpire() {
        return insuranceExpire;
    }

    public void setInsuranceExpire(String insuranceExpire) {
        this.insuranceExpire = insuranceExpire;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getVehicleLicenseUrl() {
        return vehicleLicenseUrl;
    }

    public void setVehicleLicenseUrl(String vehicleLicenseUrl) {
        this.vehicleLicenseUrl = vehicleLicenseUrl;
    }
}
