/*
 * Shows the user's orders in a RecyclerView through PackageOrderAdapter, wrapping each server
 * order in an OrderPackageBean of type 2. initView builds the list and a hidden empty view, and
 * initData shows a loader and fetches the orders. initListener routes item-child taps to deletion
 * or to PayWayActivity; it uses the adapter made in initView, so it must run after it. A NoOpTask
 * event only sets a flag, and the next onResume reloads the list. orderList is cleared and nulled
 * in onDestroy.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.PackageOrderAdapter;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.OderdataBean;
import cn.taltatra.mycar.bean.OrderPackageBean;
import cn.taltatra.mycar.event.NoOpTask;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.CarServiceApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListActivity extends BaseActivity {


    @BindView(R.id.order_recycle)
    RecyclerView mOrderRecycle;


    private PackageOrderAdapter adapter;


    /**
     * Handed to the adapter at construction; loadOrders refills this list and then calls
     * notifyDataSetChanged.
     */
    private List<OrderPackageBean> orderList = new ArrayList<>();

    /**
     * Scratch reference reused by both loading and payment; it holds whichever wrapper was built
     * last.
     */
    private OrderPackageBean currentOrder;

    private LinearLayoutManager layoutManager;

    /**
     * Set by the EventBus handler and consumed and cleared in onResume.
     */
    private boolean needRefresh;
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_list);
        setToolbarTitle("订单");
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        super.initView();
        layoutManager = new LinearLayoutManager(this);
        mOrderRecycle.setLayoutManager(layoutManager);
        adapter = new PackageOrderAdapter(orderList);
        emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty_layout2, null);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage.setImageResource(R.mipmap.icon_noorder);
        emptyText.setText("暂时还没有订单");
        emptyText.setTextColor(ContextCompat.getColor(this, R.color.TC4));
        adapter.setEmptyView(emptyView);
        // Starts hidden so the empty image does not show during the first load; loadOrders makes
        // it visible when a response has no orders.
        emptyView.setVisibility(View.GONE);
        mOrderRecycle.setAdapter(adapter);

    }


    @Override
    protected void initData() {
        super.initData();
        // The loader is closed by onComplete or onFailure.
        showLoading(true, getString(R.string.loading));
        loadOrders();
    }

    private void loadOrders() {
        CarServiceApi
                .getOrderList()
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean dataBean) {
                        // A null DataBean, a null list and a zero-size list all take the empty
                        // branch, which does not clear orderList, so rows from an earlier load
                        // remain listed.
                        if (dataBean != null && dataBean.getData() != null && dataBean.getData().size() > 0) {
                            List<OderdataBean> orders = dataBean.getData();
                            orderList.clear();
                            for (OderdataBean orderdate : orders) {
                                currentOrder = new OrderPackageBean();
                                // Type 2 here, whereas PackageOrderActivity sets type 1 for
                                // package groups in the same adapter class.
                                currentOrder.setType(2);
                                currentOrder.setOderdataBean(orderdate);
                                orderList.add(currentOrder);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Both failure and completion hide the loader, so it closes whichever way
                        // the request ends.
                        ToastUtil.showToast(errorMsg);
                        showLoading(false, null);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false, null);
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.delete_tv) {
                    // The order's orderNum is the id sent for deletion; position is kept so the
                    // row can be removed after the server confirms.
                    String id = orderList.get(position).getOderdataBean().getOrderNum();
                    deleteOrder(id, position);
                } else if (view.getId() == R.id.pay_tv) {
                    // Builds a fresh wrapper holding only this order and passes it to
                    // PayWayActivity with the order's type, package name and detail.
                    OderdataBean oderdataBean = adapter.getData().get(position).getOderdataBean();
                    currentOrder = new OrderPackageBean();
                    currentOrder.setOderdataBean(oderdataBean);
                    PayWayActivity.start2(OrderListActivity.this, currentOrder, oderdataBean.getType(), oderdataBean.getPackageName(), oderdataBean.getDetail());
                }

            }
        });
    }

    /**
     * position is fixed when the request starts; if rows are removed or reloaded before the reply,
     * that index points to a different row.
     */
    public void deleteOrder(String id, final int position) {
        showLoading(true, getString(R.string.loading_delete));
        CarServiceApi
                .deleteOrder(id)
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onSuccess(Object  dataBean) {
                        // The result is cast to String, but handleDeleted uses only the captured
                        // position.
                        handleDeleted((String) dataBean);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        showLoading(false, null);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false, null);
                    }

                    public void handleDeleted(String result) {
                        adapter.remove(position);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing the list, so no event arrives after orderList is null.
        EventBus.getDefault().unregister(this);
        orderList.clear();
        orderList = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpTask noOpTask) {
        // Only records the event; the reload waits for the next onResume.
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads without showing the loading dialog, unlike initData; the flag is cleared
        // straight away because the request runs asynchronously.
        if (needRefresh) {
            loadOrders();
            needRefresh = false;
        }

    }
}
