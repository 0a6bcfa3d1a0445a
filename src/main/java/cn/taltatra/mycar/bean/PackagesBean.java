/*
 * Serializable package description with an identifier, a list price, a discount price and three
 * integer amounts: total, used and flow. Each accessor reads or writes one field with no checks,
 * so used may exceed total, and no remaining amount is computed here.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class PackagesBean implements Serializable {
    private String packageId;
    /**
     * The field and its accessors are spelled pirce. Renaming any of them changes the property
     * name seen by tools that map by name.
     */
    private double pirce;
    private int totalValue;
    private int usedValue;
    private int flowValue;

    private double discountPrice;


    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getFlowValue() {
        return flowValue;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getPirce() {
        return pirce;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public int getUsedValue() {
        return usedValue;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFlowValue(int flowValue) {
        this.flowValue = flowValue;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPirce(double pirce) {
        this.pirce = pirce;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public void setUsedValue(int usedValue) {
        this.usedValue = usedValue;
    }
}
