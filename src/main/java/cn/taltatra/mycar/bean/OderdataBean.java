/*
 * Serializable order record holding the order number, package name, dates, price, flow value,
 * description and status. Type and status are stored as strings but read back as ints.
 * getOrderStatus and getType parse them with Integer.valueOf, and getStatus maps the parsed status
 * to a display label.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class OderdataBean implements Serializable {
    private String orderNum;
    private String type;//套餐类型
    private String packageName;
    private String startDate;
    private String endDate;
    private String orderCreateTime;
    /**
     * A double amount, so values such as 0.1 plus 0.2 carry the usual binary rounding.
     */
    private double price;//订单实际金额
    private int flowValue;//流量值
    private String detail;//订单描述
    private String orderStatus;//订单状态


    public String getDetail() {
        return detail;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getFlowValue() {
        return flowValue;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Parses the stored string on every call. For example, "2" returns 2, while a null or
     * non-numeric value such as "abc" throws NumberFormatException.
     */
    public int getOrderStatus() {//订单状态：1-待支付、2-交易成功、3-交易关闭
        return Integer.valueOf(orderStatus);
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        // Starts from the pending label, so any status outside 1 to 3, such as 0 or 4, gives the
        // same label as status 1.
        String status = "待支付";
        // Goes through getOrderStatus, so the same parsing and exceptions apply here.
        switch (getOrderStatus()) {
            case 1:
                status = "待支付";
                break;
            case 2:
                status = "交易成功";
                break;
            case 3:
                status = "交易关闭";
                break;

        }
        return status;
    }

    /**
     * Parses like getOrderStatus: the text "2" returns 2, and null or non-numeric text throws
     * NumberFormatException.
     */
    public int getType() {
        return Integer.valueOf(type);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFlowValue(int flowValue) {
        this.flowValue = flowValue;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
