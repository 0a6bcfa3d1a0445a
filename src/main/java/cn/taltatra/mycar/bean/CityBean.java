/*
 * Models the hot city answer: BaseResponse status plus a DataBean holding a list of HotCityBean,
 * each an int id and a name.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class CityBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<HotCityBean> hotCity;

        public List<HotCityBean> getHotCity() {
            return hotCity;
        }

        public void setHotCity(List<HotCityBean> hotCity) {
            this.hotCity = hotCity;
        }

        /**
         * Serializable so a chosen city can go into an Intent or Bundle extra; its fields are an
         * int and a String, both serializable.
         */
        public static class HotCityBean implements Serializable {

            private int id;
            private String name;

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
        }
    }
}
