/*
 * Lists orderable package groups from the server, each wrapped as a type 1 OrderPackageBean, and
 * opens PayWayActivity when one of a group's two package slots is tapped. The adapter and its
 * click listener are created only after a non-empty response, so neither exists before data
 * arrives. A failed load shows the error and closes the screen. start opens it from any Context
 * with no extras.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.PackageOrderAdapter;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.GroupsBean;
import cn.taltatra.mycar.bean.OrderPackageBean;
import cn.taltatra.mycar.bean.PackagesBean;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.CarServiceApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackageOrderActivity extends BaseActivity {

    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    private PackageOrderAdapter adapter;

    /**
     * Refilled on each successful load and read by position in the click handler.
     */
    private List<OrderPackageBean> orderList = new ArrayList<>();

    private OrderPackageBean currentOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_package_order);
        setToolbarTitle("套餐订购");
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading(true, getString(R.string.loading));
        CarServiceApi
                .getPackageList()
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean dataBean) {
                        // On an empty response no adapter is set, so the list stays blank and
                        // onComplete closes the loader.
                        if (dataBean != null && dataBean.getGroups() != null && dataBean.getGroups().size() > 0) {
                            List<GroupsBean> groups = dataBean.getGroups();
                            orderList.clear();
                            for (GroupsBean group : groups) {
                                currentOrder = new OrderPackageBean();
                                currentOrder.setType(1);
                                currentOrder.setGroupsBean(group);
                                orderList.add(currentOrder);
                            }
                            // Each load makes a new adapter, so the click listener must be
                            // attached again, which the next line does.
                            adapter = new PackageOrderAdapter(orderList);
                            mRecycle.setAdapter(adapter);
                            initItemClickListener();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showLoading(false, null);
                        ToastUtil.showToast(errorMsg);
                        // A failed load both hides the loader and closes the screen.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false, null);
                    }
                });
    }

    protected void initItemClickListener() {
        adapter.setOnItemChildClickListener(
                new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped group is looked up in orderList by the adapter position.
                        GroupsBean orderPackage = orderList.get(position).getGroupsBean();
                        List<PackagesBean> details = orderPackage.getPackages();
                        PackagesBean detail = null;
                        // one_rl takes the group's first package and two_rl its second, which
                        // needs at least two packages; any other child id leaves detail null and
                        // still opens the payment screen.
                        switch (view.getId()) {
                            case R.id.one_rl:
                                detail = details.get(0);
                                break;
                            case R.id.two_rl:
                                detail = details.get(1);
                                break;
                        }
                        currentOrder = new OrderPackageBean();
                        currentOrder.setPackagesBean(detail);
                        // Type, title and detail come from the group, not from the chosen package.
                        PayWayActivity.start2(PackageOrderActivity.this, currentOrder, orderPackage.getType(), orderPackage.getTitle(), orderPackage.getDetail());
                    }
                });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PackageOrderActivity.class);
        context.startActivity(intent);
    }
}
