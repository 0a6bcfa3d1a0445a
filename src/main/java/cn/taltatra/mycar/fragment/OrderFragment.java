/*
 * Lists the user's orders in a RecyclerView, fetching either package orders or gas station
 * quick-fix orders depending on the type and access arguments. initView builds the adapter and an
 * empty view, shows the loading dialog and starts the matching request. Each request refills the
 * shared orderPackages list shown by the adapter and hides the dialog when it completes or fails.
 * Row clicks either delete an order on the server or open PayWayActivity for payment. A NoOpTask
 * event sets needRefresh, so onResume reloads package orders; the fragment stays registered on
 * EventBus from initView until onDestroy.
 */
package cn.taltatra.mycar.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.PayWayActivity;
import cn.taltatra.mycar.adapter.PackageOrderAdapter;
import cn.taltatra.mycar.event.NoOpTask;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.GasStationBean;
import cn.taltatra.mycar.bean.OderdataBean;
import cn.taltatra.mycar.bean.OrderPackageBean;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.CarServiceApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.order_recycle)
    RecyclerView mOrderRecycle;
    /**
     * Set by onEventMainThread and read in onResume, which resets it after deciding whether to
     * reload.
     */
    private boolean needRefresh;
    private PackageOrderAdapter adapter;
    /**
     * Backing list handed to PackageOrderAdapter; the loaders clear and refill this same instance,
     * so notifyDataSetChanged shows the new rows. It is set to null in onDestroy.
     */
    private List<OrderPackageBean> orderPackages = new ArrayList<>();
    /**
     * Wrapper most recently built by a loader or by the pay click; each use creates a new instance
     * before filling it.
     */
    private OrderPackageBean currentPackage;
    private View emptyView;
    private LinearLayoutManager layoutManager;

    /**
     * @param type   type=2 表示流量包；type=1  表示加油站快修
     * @param access 为 true 时才加载订单
     */
    public static OrderFragment newInstance(int type, boolean access) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("access", access);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        // Defaults used when there are no arguments: type 0 with access false falls into the final
        // else branch and shows the empty view.
        int type = 0;
        boolean access = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            access = bundle.getBoolean("access");
        }
        layoutManager = new LinearLayoutManager(getActivity());
        mOrderRecycle.setLayoutManager(layoutManager);
        // 设置适配器
        adapter = new PackageOrderAdapter(orderPackages);
        // Inflated without a parent because the adapter hosts it as its empty view rather than the
        // RecyclerView.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_empty_layout2, null);
        ImageView empty_iv = (ImageView) emptyView.findViewById(R.id.empty_iv);
        TextView empty_tv = (TextView) emptyView.findViewById(R.id.empty_tv);
        empty_iv.setImageResource(R.mipmap.icon_noorder);
        empty_tv.setText("暂时还没有订单");
        empty_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.TC4));
        adapter.setEmptyView(emptyView);
        // Kept hidden until a load returns no data, so the placeholder does not show while the
        // request is still running.
        emptyView.setVisibility(View.GONE);
        mOrderRecycle.setAdapter(adapter);

        // Every branch below must close this dialog: the loaders do it in onError or onComplete,
        // and the else branch does it directly.
        showLoadingDialog(true, getString(R.string.loading));

        // Example: newInstance(2, true) loads package orders, newInstance(1, true) loads gas
        // station orders, and newInstance(1, false) shows the empty view at once.
        if (type == 2 && access) {
            loadPackageOrders();//加载流量包订单
        } else if (type == 1 && access) {
            loadGasStationOrders();//加载加油站订单
        } else {
            showLoadingDialog(false, null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deleting sends the order number of the row at position; the row leaves the list
                // only after the server answers successfully.
                if (view.getId() == R.id.delete_tv) {
                    OderdataBean oderbean = orderPackages.get(position).getOderdataBean();
                    String dataNum = oderbean.getOrderNum();
                    deleteOrder(dataNum, position);
                } else if (view.getId() == R.id.pay_tv) {
                    // Reads from the adapter's data, which is the orderPackages list, and wraps
                    // the order in a new package so PayWayActivity receives only the order data.
                    OderdataBean oderdataBean = OrderFragment.this.adapter.getData().get(position).getOderdataBean();
                    currentPackage = new OrderPackageBean();
                    currentPackage.setOderdataBean(oderdataBean);
                    PayWayActivity.start2(getActivity(), currentPackage, oderdataBean.getType(), oderdataBean.getPackageName(), oderdataBean.getDetail());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; the list is then cleared and dropped.
        EventBus.getDefault().unregister(this);
        orderPackages.clear();
        orderPackages = null;
    }

    /**
     * Runs on the main thread and only marks the list as stale, so the reload waits until the page
     * is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoOpTask noOpTask) {
        // 收到事件后，回到页面时刷新订单列表
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type 2 with access is reloaded; for other types the flag is simply reset.
        if (needRefresh) {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.getInt("type") == 2 && bundle.getBoolean("access")) {
                loadPackageOrders();
            }
            needRefresh = false;
        }
    }

    /**
     * 加载流量包订单
     */
    private void loadPackageOrders() {
        // The request passes through RxUtils.httpTransformer and is then tied to the fragment
        // through bindToLifecycle from BaseFragment.
        CarServiceApi.getOrderList()
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean data) {
                        // A null response, a null list or an empty list all show the empty view
                        // and leave the current rows as they are.
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            List<OderdataBean> oderdataBeen = data.getData();
                            // Cleared first so that a refresh from onResume replaces the rows
                            // instead of appending duplicates.
                            orderPackages.clear();
                            for (OderdataBean bean : oderdataBeen) {
                                currentPackage = new OrderPackageBean();
                                currentPackage.setType(2);//类型,表示流量包
                                currentPackage.setOderdataBean(bean);//把请求的订单数据设置进来
                                orderPackages.add(currentPackage);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The dialog is closed here as well as in onComplete, so both the failure
                        // path and the success path close it.
                        ToastUtil.showToast(error);
                        showLoadingDialog(false, null);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false, null);
                    }
                });
    }

    /**
     * 加载加油站订单
     */
    private void loadGasStationOrders() {
        // Unlike loadPackageOrders, the threads are set here with subscribeOn and observeOn, and
        // the server's result code is checked inside onSuccess.
        CarServiceApi.getQuickFixOrderList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<GasStationBean>() {
                    @Override
                    public void onSuccess(GasStationBean gasStationBean) {
                        // A non-zero code shows the server's errorinfo and leaves both the list
                        // and the empty view unchanged.
                        if (gasStationBean.getCode() != 0) {
                            ToastUtil.showToast(gasStationBean.getErrorinfo());
                            return;
                        }
                        if (gasStationBean.getData() != null && gasStationBean.getData().size() > 0) {
                            List<DataBean> gasStationBeen = gasStationBean.getData();
                            orderPackages.clear();
                            for (DataBean bean : gasStationBeen) {
                                currentPackage = new OrderPackageBean();
                                currentPackage.setType(3);//类型,表示加油站
                                currentPackage.setDataBean(bean);//把请求的订单数据设置进来
                                orderPackages.add(currentPackage);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        showLoadingDialog(false, null);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false, null);
                    }
                });
    }

    /**
     * 删除订单
     *
     * @param orderNum 订单号
     * @param position 条目索引
     */
    public void deleteOrder(String orderNum, final int position) {
        // Shown before the request is sent; closed again by onError or onComplete.
        showLoadingDialog(true, getString(R.string.loading_delete));
        CarServiceApi.deleteOrder(orderNum)
                .compose(RxUtils.httpTransformer())
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // The result is cast to String and passed on, but the removal itself uses
                        // only the captured position.
                        removeOrderItem((String) o);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        showLoadingDialog(false, null);
                    }

                    /**
                     * 移除条目
                     */
                    public void removeOrderItem(String s) {
                        // Removes the row at the position captured when the delete button was
                        // clicked, taking it out of the adapter's data.
                        adapter.remove(position);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false, null);
                    }
                });
    }

}
