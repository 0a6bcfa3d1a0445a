/*
 * Plain holder of payment strings; the accessors copy nothing and check nothing, so empty or null
 * values reach whoever reads them unchanged.
 */
package cn.taltatra.mycar.bean;

import com.google.gson.annotations.SerializedName;

/**
 * orderString is for Alipay; the other fields are WeChat's pay request.
 */
public class PayDataBean {

    private String orderString;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword and cannot name a field, so Gson maps the JSON key "package" to
     * packagex; renaming the field keeps that mapping only while this annotation stays.
     */
    @SerializedName("package")
    private String packagex;
    private String noncestr;
    /**
     * Kept as a String, so its digits are held as text with no number conversion.
     */
    private String timestamp;
    private String sign;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackagex() {
        return packagex;
    }

    public void setPackagex(String packagex) {
        this.packagex = packagex;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
