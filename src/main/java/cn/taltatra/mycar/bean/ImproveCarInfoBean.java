/*
 * Response for car selection that carries two lists: hotCarVos, which are short id and name pairs,
 * and chooseCarVo, which are groups of brand rows. Unlike the groups in ImproveBrandYearCarBean,
 * these groups hold no initial of their own; each row keeps its own initial through the inherited
 * fields.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class ImproveCarInfoBean extends BaseResponse {

    private List<HotCarVosBean> hotCarVos;
    private List<ChooseCarVoBean> chooseCarVo;

    public List<HotCarVosBean> getHotCarVos() {
        return hotCarVos;
    }

    public void setHotCarVos(List<HotCarVosBean> hotCarVos) {
        this.hotCarVos = hotCarVos;
    }

    public List<ChooseCarVoBean> getChooseCarVo() {
        return chooseCarVo;
    }

    public void setChooseCarVo(List<ChooseCarVoBean> chooseCarVo) {
        this.chooseCarVo = chooseCarVo;
    }

    /**
     * Serializable, unlike ChooseCarVoBean and its rows, so only these hot entries can be written
     * with Java serialization.
     */
    public static class HotCarVosBean implements Serializable {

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

    public static class ChooseCarVoBean {

        private List<CarVosBean> carVos;

        public List<CarVosBean> getCarVos() {
            return carVos;
        }

        public void setCarVos(List<CarVosBean> carVos) {
            this.carVos = carVos;
        }

        /** The same brand row as the brand list's. */
        public static class CarVosBean extends ImproveBrandCarBean.CarVosBean {
        }
    }
}
