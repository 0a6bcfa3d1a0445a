/*
 * Adds a CarLocationBean payload to the code and errorinfo inherited from BaseResponse.
 */
package cn.taltatra.mycar.bean;

public class CarLocationResponse extends BaseResponse {

    private CarLocationBean data;

    public CarLocationBean getData() {
        return data;
    }


    public void setData(CarLocationBean data) {
        this.data = data;
    }
}
