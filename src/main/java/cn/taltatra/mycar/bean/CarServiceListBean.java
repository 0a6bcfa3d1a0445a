/*
 * Models the service catalogue answer as nested lists: DataBean holds one packageAccess flag and a
 * list of modules, each ListBean a moduleName and its CarServiceVoListBean services. If each
 * module becomes one header row followed by its service rows, two modules with three and two
 * services give seven CarServiceClassBean rows.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CarServiceListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * One flag for the whole answer, not per service.
         */
        private boolean packageAccess;
        /**
         * Null until set, as is carServiceVoList one level down, so code walking the tree checks
         * both levels.
         */
        private List<ListBean> list;

        public boolean isPackageAccess() {
            return packageAccess;
        }

        public void setPackageAccess(boolean packageAccess) {
            this.packageAccess = packageAccess;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String moduleName;
            /**
             * The services of this module, in the order held in the list.
             */
            private List<CarServiceVoListBean> carServiceVoList;

            public String getModuleName() {
                return moduleName;
            }

            public void setModuleName(String moduleName) {
                this.moduleName = moduleName;
            }

            public List<CarServiceVoListBean> getCarServiceVoList() {
                return carServiceVoList;
            }

            public void setCarServiceVoList(List<CarServiceVoListBean> carServiceVoList) {
                this.carServiceVoList = carServiceVoList;
            }

            public static class CarServiceVoListBean {

                private String name;
                private int bizType;
                private String linkUrl;
                private String picUrl;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getBizType() {
                    return bizType;
                }

                public void setBizType(int bizType) {
                    this.bizType = bizType;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }
            }
        }
    }
}
