/*
 * A list of DataBean rows carried on top of what BaseResponse holds; the list is never copied, so
 * callers share it.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

/**
 * Despite the name, the answer of the quick-fix order list: data holds the order rows.
 */
public class GasStationBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
