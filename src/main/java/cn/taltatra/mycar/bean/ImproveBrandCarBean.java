/*
 * Response listing car brands as CarVosBean rows, each with an int id, a name and an initial
 * string.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class ImproveBrandCarBean extends BaseResponse {

    private List<CarVosBean> carVos;

    public List<CarVosBean> getCarVos() {
        return carVos;
    }

    public void setCarVos(List<CarVosBean> carVos) {
        this.carVos = carVos;
    }

    /**
     * ImproveCarInfoBean.ChooseCarVoBean.CarVosBean extends this class without adding fields, so a
     * field change here changes both responses.
     */
    public static class CarVosBean {

        private int id;
        private String name;
        private String initial;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}
