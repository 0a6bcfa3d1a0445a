/*
 * Response that groups year-specific car entries: chooseCarVo is a list of groups, each with an
 * initial and its own CarVosBean list. This nested CarVosBean is a separate class from
 * ImproveBrandCarBean.CarVosBean; it has yearId in place of initial and does not extend it, so the
 * two cannot be mixed in one list.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class ImproveBrandYearCarBean extends BaseResponse {

    private List<ChooseCarVoBean> chooseCarVo;

    public List<ChooseCarVoBean> getChooseCarVo() {
        return chooseCarVo;
    }

    public void setChooseCarVo(List<ChooseCarVoBean> chooseCarVo) {
        this.chooseCarVo = chooseCarVo;
    }

    public static class ChooseCarVoBean {

        /**
         * The initial is kept once per group rather than per row, so a row's letter comes from its
         * enclosing ChooseCarVoBean.
         */
        private String initial;
        private List<CarVosBean> carVos;

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public List<CarVosBean> getCarVos() {
            return carVos;
        }

        public void setCarVos(List<CarVosBean> carVos) {
            this.carVos = carVos;
        }

        public static class CarVosBean {

            private int id;
            private String name;
            private int yearId;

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

            public int getYearId() {
                return yearId;
            }

            public void setYearId(int yearId) {
                this.yearId = yearId;
            }
        }
    }
}
