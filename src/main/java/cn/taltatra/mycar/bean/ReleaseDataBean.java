/*
 * Holds one momentId string, read and written through a single getter and setter.
 */
package cn.taltatra.mycar.bean;

public class ReleaseDataBean {
    private String momentId;

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
