/*
 * Common response shape: BaseResponse status plus the shared DataBean payload and three storage
 * figures.
 */
package cn.taltatra.mycar.bean;

/**
 * code and errorinfo come from BaseResponse; data is the shared DataBean payload.
 * allSize, monthSize and overflow are read only by the crash-video list.
 */
public class BaseDataResponse extends BaseResponse {

    private DataBean data;
    /**
     * Both sizes are kept as strings; this class does no number or unit parsing.
     */
    private String allSize;
    private String monthSize;
    /**
     * False until set, so an answer without the flag reads as not overflowing.
     */
    private boolean overflow;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getAllSize() {
        return allSize;
    }

    public void setAllSize(String allSize) {
        this.allSize = allSize;
    }

    public String getMonthSize() {
        return monthSize;
    }

    public void setMonthSize(String monthSize) {
        this.monthSize = monthSize;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }
}
