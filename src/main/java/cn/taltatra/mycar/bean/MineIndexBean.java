/*
 * Holds the member home-page data: a device identifier, a mobile string, an avatar and several
 * flags that allow or block actions such as paying, opening a package or starting a quick repair.
 * Each field is private and has a matching getter and setter with no logic. A new instance
 * therefore has null strings, false flags and a zero status until each value is set.
 */
package cn.taltatra.mycar.bean;

public class MineIndexBean {
    /**
     * Neither identifier is checked here, so both stay null when they are not set.
     */
    private String imei;
    private String mobile;

    private boolean active;//是否激活车机
    private String avatar;//头像
    /**
     * Held as an int rather than a boolean, so callers compare numeric values; no codes are
     * defined in this class.
     */
    private int realNameStatus;//是否完成实名认证
    private boolean haveUnpayedOrder;//是否有待支付订单
    private boolean packageAccess;//是否能开通套餐
    private boolean quickFixAccess;//是否能发起快修


    public String getAvatar() {
        return avatar;
    }

    public String getImei() {
        return imei;
    }

    public String getMobile() {
        return mobile;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHaveUnpayedOrder() {
        return haveUnpayedOrder;
    }

    public boolean isPackageAccess() {
        return packageAccess;
    }

    public boolean isQuickFixAccess() {
        return quickFixAccess;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHaveUnpayedOrder(boolean haveUnpayedOrder) {
        this.haveUnpayedOrder = haveUnpayedOrder;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPackageAccess(boolean packageAccess) {
        this.packageAccess = packageAccess;
    }

    public void setQuickFixAccess(boolean quickFixAccess) {
        this.quickFixAccess = quickFixAccess;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }
}
