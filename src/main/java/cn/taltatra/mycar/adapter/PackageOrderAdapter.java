/*
 * Binds a mixed list of OrderPackageBean items into three row layouts chosen by view type: a
 * package group card, a package order row and a quick-fix order row. convert hands each row to
 * bindOrderItem, which switches on the holder's view type and reads only the sub-bean for that
 * type (groups, order data or quick-fix data). Each item's type must therefore match the sub-bean
 * it carries. Taps on the group boxes and on the order's pay and delete buttons are registered as
 * child clicks for the host to handle.
 */
package cn.taltatra.mycar.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.GroupsBean;
import cn.taltatra.mycar.bean.OderdataBean;
import cn.taltatra.mycar.bean.OrderPackageBean;
import cn.taltatra.mycar.bean.PackagesBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PackageOrderAdapter extends BaseMultiItemQuickAdapter<OrderPackageBean, BaseViewHolder> {

    /**
     * The type codes here are the values the switch in bindOrderItem tests, so a new type needs
     * both a layout entry here and a case there.
     */
    public PackageOrderAdapter(@Nullable List<OrderPackageBean> data) {
        super(data);

        // 1: package group, 2: package order, 3: quick-fix order
        addItemType(1, R.layout.item_package_order);
        addItemType(2, R.layout.item_order_list);
        addItemType(3, R.layout.item_quickfix_order_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderPackageBean orderPackageBean) {
        bindOrderItem(baseViewHolder, orderPackageBean);
    }

    protected void bindOrderItem(BaseViewHolder holder
            , OrderPackageBean item) {
        // A view type other than 1, 2 or 3 falls through with nothing bound.
        switch (holder.getItemViewType()) {
            case 1:
                GroupsBean groupsBean = item.getGroupsBean();
                holder.setText(R.id.package_title1, groupsBean.getTitle());
                holder.setText(R.id.package_title2, groupsBean.getDetail());

                // The first package is always read, so a group needs at least one package or
                // get(0) throws.
                List<PackagesBean> packages = groupsBean.getPackages();

                LinearLayout oneRl = holder.getView(R.id.one_rl);
                holder.addOnClickListener(R.id.one_rl);
                LinearLayout twoRl = holder.getView(R.id.two_rl);
                // Hidden first because rows are recycled, and shown again only when a second
                // package exists. A one-package group therefore never shows a stale second box.
                twoRl.setVisibility(View.GONE);
                // Flow is shown as the value divided by 1024 with a G suffix, and price as the
                // discount price with a yuan suffix, both in the group's color.
                holder.setText(R.id.one_net_flow, packages.get(0).getFlowValue() / 1024 + "G");
                holder.setTextColor(R.id.one_net_flow, groupsBean.getColor());

                holder.setText(R.id.one_net_flow_price, packages.get(0).getDiscountPrice() + "元");
                holder.setTextColor(R.id.one_net_flow_price, groupsBean.getColor());
                // mutate() gives this view its own copy of the background, so restroking the
                // border in the group color does not spill to other views sharing that drawable.
                // The cast needs the background to be a GradientDrawable.
                holder.getView(R.id.vi_one).setBackgroundColor(groupsBean.getColor());
                ((GradientDrawable) oneRl.getBackground().mutate()).setStroke(1, groupsBean.getColor());

                // Only the first two packages are shown and any further ones are ignored. The
                // second box's click listener is added only in this branch.
                if (packages.size() > 1) {
                    twoRl.setVisibility(View.VISIBLE);
                    holder.setText(R.id.two_net_flow, packages.get(1).getFlowValue() / 1024 + "G");
                    holder.setTextColor(R.id.two_net_flow, groupsBean.getColor());

                    holder.setText(R.id.two_net_flow_price, packages.get(1).getDiscountPrice() + "元");
                    holder.setTextColor(R.id.two_net_flow_price, groupsBean.getColor());

                    holder.getView(R.id.vi_two).setBackgroundColor(groupsBean.getColor());
                    holder.addOnClickListener(R.id.two_rl);
                    ((GradientDrawable) twoRl.getBackground().mutate()).setStroke(1, groupsBean.getColor());
                }

                break;
            case 2:
                holder.addOnClickListener(R.id.delete_tv);
                holder.addOnClickListener(R.id.pay_tv);

                OderdataBean oderdataBean = item.getOderdataBean();
                holder.setText(R.id.flow_tip, oderdataBean.getPackageName());
                holder.setText(R.id.pay_state, oderdataBean.getStatus());
                holder.setText(R.id.validity_time_tv, oderdataBean.getDetail());
                holder.setText(R.id.pay_price, "¥" + oderdataBean.getPrice());
                holder.setText(R.id.date_tv, oderdataBean.getOrderCreateTime());

                // Status decides which controls show. 1 shows pay and delete, 2 shows only the
                // validity line filled from the order_validity format with start and end dates,
                // and 3 shows only delete. Any other status leaves visibility as the previous bind
                // of this recycled row set it.
                if (oderdataBean.getOrderStatus() == 1) {
                    holder.setVisible(R.id.validity_date_tv, false);
                    holder.setVisible(R.id.pay_tv, true);
                    holder.setVisible(R.id.delete_tv, true);
                } else if (oderdataBean.getOrderStatus() == 2) {
                    holder.setVisible(R.id.validity_date_tv, true);
                    holder.setVisible(R.id.pay_tv, false);
                    holder.setVisible(R.id.delete_tv, false);
                    holder.setText(R.id.validity_date_tv, String.format(MyCarApplication.getInstance().getResources().getString(R.string.order_validity)
                            , oderdataBean.getStartDate(), oderdataBean.getEndDate()));
                }else if (oderdataBean.getOrderStatus() == 3) {
                    holder.setVisible(R.id.validity_date_tv, false);
                    holder.setVisible(R.id.pay_tv, false);
                    holder.setVisible(R.id.delete_tv, true);
                }
                break;
            case 3:
                // Quick-fix rows show plain text fields, and the creation date and order number
                // get fixed prefixes before their values.
                DataBean dataBean = item.getDataBean();
                holder.setText(R.id.alias_name, dataBean.getAliasName());
                holder.setText(R.id.area_name, dataBean.getAreaName());
                holder.setText(R.id.address_name, dataBean.getAddressName());
                holder.setText(R.id.created_date, "下单订单：" + dataBean.getCreatedDateStr());
                holder.setText(R.id.order_no, "订单编号：" + dataBean.getOrderNo());
                break;
        }
    }
}
