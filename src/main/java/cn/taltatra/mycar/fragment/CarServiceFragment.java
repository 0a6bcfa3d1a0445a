/*
 * Shows car services in a four-column grid. Each module appears as a full-width header row (type
 * 0), followed by its services as single cells (type 1). The list is fetched from the server on
 * each resume when the base class reports it ready, and again whenever a TypedLabel or NoOpRecord
 * event arrives on the main thread. Each successful response clears and rebuilds the items list
 * the adapter holds, then notifies the adapter. Failures and error codes leave the previous list
 * on screen. EventBus registration happens in initViews and is released in onDestroy.
 */
package cn.taltatra.mycar.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CarServiceClassRecyclerAdapter;
import cn.taltatra.mycar.bean.CarServiceClassBean;
import cn.taltatra.mycar.bean.CarServiceListBean;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarServiceFragment extends BaseFragment {
    @BindView(R.id.service_Rv)
    RecyclerView recyclerView;

    /**
     * The adapter holds this same list, so the fragment edits it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private ArrayList<CarServiceClassBean> items;
    private CarServiceClassRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The 4 columns here must match the 4 returned for headers in getSpanSize, or headers
        // would not fill a row.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This is paired with the unregister in onDestroy. Without it, the two event handlers
        // would never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_service;
    }

    @Override
    protected void initData() {
        super.initData();

        setTitle(R.string.tab_main_car_service);

        items = new ArrayList<>();
        adapter = new CarServiceClassRecyclerAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // The loading indicator shown here is hidden by both callbacks of requestCarServices.
        if (isReadyToLoad()) {
            showLoading();
        }
    }

    @Override
    protected void setupSpanSize() {
        super.setupSpanSize();

        // The adapter is read only when the grid asks for a span, so it must exist by layout time,
        // not when this lookup is built. For example, a header at position 0 takes all 4 spans,
        // and the next four services share the following row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // 大类占满一行
                return adapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });
    }

    public void requestCarServices() {
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.carServiceListUrl, null, CarServiceListBean.class, new ResultCallback() {
            @Override
            public void onSuccess(final Object response) {
                hideLoading();

                // A null response only hides loading, and the old items stay.
                if (response != null) {
                    CarServiceListBean carServiceListBean = (CarServiceListBean) response;

                    // A non-zero code shows the server's error text and keeps the previous list.
                    if (carServiceListBean.getCode() != 0) {
                        ToastUtil.showToast(MyCarApplication.getInstance(), carServiceListBean.getErrorinfo());
                    } else {
                        CarServiceListBean.DataBean data = carServiceListBean.getData();
                        if (data != null) {
                            List<CarServiceListBean.DataBean.ListBean> list = data.getList();
                            // A null or empty module list also keeps the previous list rather than
                            // clearing the screen.
                            if (list != null && list.size() > 0) {
                                // Clearing first makes each new response replace the old rows
                                // instead of adding to them. When requests overlap, the last
                                // response to arrive decides what is shown.
                                items.clear();

                                for (int i = 0, size = list.size(); i < size; i++) {
                                    //0表示CarServiceClassBean是大类
                                    CarServiceClassBean carServiceClassBean = new CarServiceClassBean();
                                    carServiceClassBean.setType(0);
                                    carServiceClassBean.setModuleName(list.get(i).getModuleName());
                                    items.add(carServiceClassBean);

                                    List<CarServiceListBean.DataBean.ListBean.CarServiceVoListBean> carServiceVoList = list.get(i).getCarServiceVoList();
                                    for (int j = 0, size1 = carServiceVoList.size(); j < size1; j++) {
                                        //1表示CarServiceClassBean是小类
                                        carServiceClassBean = new CarServiceClassBean();

                                        // For example, with no package access, a module whose
                                        // services have bizType 1, 2 and 3 yields its header plus
                                        // one cell. A header is still added even when all of its
                                        // services are skipped.
                                        boolean purchasePackage = data.isPackageAccess();
                                        int bizType = carServiceVoList.get(j).getBizType();
                                        if ((bizType == 2 || bizType == 3)
                                                && !purchasePackage) {//没有套餐权限的情况下，去掉这两类服务
                                            continue;
                                        }

                                        carServiceClassBean.setType(1);
                                        carServiceClassBean.setPackageAccess(data.isPackageAccess());
                                        carServiceClassBean.setName(carServiceVoList.get(j).getName());
                                        carServiceClassBean.setBizType(carServiceVoList.get(j).getBizType());
                                        carServiceClassBean.setLinkUrl(carServiceVoList.get(j).getLinkUrl());
                                        carServiceClassBean.setPicUrl(carServiceVoList.get(j).getPicUrl());
                                        items.add(carServiceClassBean);
                                    }
                                }
                                recyclerView.setVisibility(View.VISIBLE);

                                //末尾增加一个空的大类项
                                CarServiceClassBean carServiceClassBean = new CarServiceClassBean();
                                carServiceClassBean.setType(0);
                                items.add(carServiceClassBean);

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(final Request request, final Exception e) {
                // Only the loading state changes, and any items already shown remain.
                hideLoading();
            }
        }, getActivity().getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //收到事件后重新请求服务列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TypedLabel typedLabel) {
        requestCarServices();
    }

    //收到事件后重新请求服务列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NoOpRecord noOpRecord) {
        requestCarServices();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume always reloads when ready, so returning to this screen refreshes the list.
        if (isReadyToLoad()) {
            requestCarServices();
        }
    }
}
