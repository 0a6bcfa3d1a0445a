/*
 * Row model for a multi-type list adapter. getItemType returns the value set through setType, and
 * that value selects the row kind. One instance can carry a group, a package, an order record or a
 * DataBean, and nothing ties the chosen type to which of these is filled.
 */
package cn.taltatra.mycar.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Order Package Bean
 */

public class OrderPackageBean implements MultiItemEntity, Serializable {

    /**
     * Intended values for type. setType accepts any int, so a value outside these three is
     * returned unchanged by getItemType.
     */
    public static final int ITEM_PACKAGE_ORDER = 1;
    public static final int ITEM_ORDER_LIST = 2;
    public static final int ITEM_QUICK_FIX_ORDER_LIST = 3;


    private GroupsBean groupsBean;

    private PackagesBean packagesBean;

    private OderdataBean oderdataBean;

    public OderdataBean getOderdataBean() {
        return oderdataBean;
    }

    public void setOderdataBean(OderdataBean oderdataBean) {
        this.oderdataBean = oderdataBean;
    }

    public void setPackagesBean(PackagesBean packagesBean) {
        this.packagesBean = packagesBean;
    }

    public PackagesBean getPackagesBean() {
        return packagesBean;
    }

    public void setGroupsBean(GroupsBean groupsBean) {
        this.groupsBean = groupsBean;
    }

    public GroupsBean getGroupsBean() {
        return groupsBean;
    }

    /**
     * Defaults to 0, which matches none of the constants until setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }


    private DataBean dataBean;

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
