package cn.taltatra.mycar.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.FlowDataAdapter;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.FlowBean;
import cn.taltatra.mycar.bean.FlowItemBean;
import cn.taltatra.mycar.bean.PackagesBean;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.api.CarServiceApi;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists flow packages per plan. An empty view offers reload on error or recharge when there is no
 * plan, and a footer offers payment.
 */
public class FlowListActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.flow_recycle)
    RecyclerView flowRecycle;

    private FlowDataAdapter adapter;
    private LinearLayoutManager layoutManager;

    private List<FlowItemBean> items = new ArrayList<>();
    private FlowItemBean currentItem;

    private View footerView;
    private Button payButton;

    private View emptyView;
    private TextView emptyText;
    private Button reloadButton;
    private Button rechargeButton;

    private NotificationManager notificationManager;
    /**
     * Values passed to showEmptyState and resetWithState.
     */
    private int stateError = 1;
    private int stateEmpty = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, FlowListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_flow_list);
        setToolbarTitle("流量查询");
    }

    @Override
    protected void initData() {
        super.initData();
        if (notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Clears any notification posted under this id when the list opens.
        notificationManager.cancel(2147483447);

        layoutManager = new LinearLayoutManager(this);
        flowRecycle.setLayoutManager(layoutManager);

        // The empty view and footer are inflated without a parent and handed to the adapter, which
        // places them.
        emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty_layout2,null);
        emptyView.setVisibility(View.GONE);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        reloadButton = (Button) emptyView.findViewById(R.id.button1);
        rechargeButton = (Button) emptyView.findViewById(R.id.button2);
        reloadButton.setText("重新加载");
        rechargeButton.setText("立即充值");
        emptyImg.setImageResource(R.mipmap.icon_flow_fail);

        footerView = LayoutInflater.from(this).inflate(R.layout.item_flow_footer,null);
        footerView.setVisibility(View.GONE);
        payButton = (Button) footerView.findViewById(R.id.button_pay);

        adapter = new FlowDataAdapter(items);
        adapter.setFooterView(footerView);
        adapter.setEmptyView(emptyView);
        flowRecycle.setAdapter(adapter);

        showProgressDialog(true,getString(R.string.loading));
        loadFlowData();
    }

    /**
     * Error shows only reload and empty shows only recharge. Any other value hides both buttons.
     */
    public void showEmptyState(int state){
        emptyText.setText(state == stateError ? "流量查询失败" : "您还未购买流量套餐");
        emptyText.setTextColor(getResources().getColor(state == stateError ? R.color.empty : R.color.TC4));
        reloadButton.setVisibility(View.GONE);
        rechargeButton.setVisibility(View.GONE);
        if (state == stateError){
            reloadButton.setVisibility(View.VISIBLE);
        }else if (state == stateEmpty){
            rechargeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        reloadButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button1:
                loadFlowData();break;
            case R.id.button2:
            case R.id.button_pay:
                // Recharge and pay both open the order screen and close this one.
                PackageOrderActivity.start((Context) this);finish();break;
        }
    }

    /**
     * Clears the rows and the footer, then shows the empty view for the given state.
     */
    private void resetWithState(int state) {
        items.clear();
        adapter.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        showEmptyState(state);
    }

    private void loadFlowData() {
        CarServiceApi.queryFlow().compose(RxUtils.<DataBean>httpTransformer())
                .compose(this.<DataBean>bindToLifecycle())
                .subscribe(new HttpObserver<DataBean>() {
                    @Override
                    public void onSuccess(DataBean bean) {
                        showProgressDialog(false,null);
                        // A null bean, a null flow list or an empty flow list all count as having
                        // no package.
                        if (bean==null || bean.getFlow()==null || bean.getFlow().size()<=0){
                            resetWithState(stateEmpty);
                        }else {
                            // Rows are flattened per flow into a 100 title row, one 110 row per
                            // package carrying the flow color, and a closing 120 row. For example,
                            // flows with 3 and 1 packages give 5 + 3 = 8 rows.
                            items.clear();
                            for (FlowBean flowBean : bean.getFlow()) {
                                currentItem=new FlowItemBean();
                                currentItem.setItemType(100);
                                currentItem.setTitle(flowBean.getTitle());
                                currentItem.setEndTime(flowBean.getEndTime());
                                items.add(currentItem);

                                for (PackagesBean packagesBean : flowBean.getPackages()) {
                                    currentItem = new FlowItemBean();
                                    currentItem.setItemType(110);
                                    currentItem.setColorId(flowBean.getColor());
                                    currentItem.setTotalValue(packagesBean.getTotalValue());
                                    currentItem.setUsedValue(packagesBean.getUsedValue());
                                    items.add(currentItem);
                                }

                                currentItem = new FlowItemBean();
                                currentItem.setItemType(120);
                                items.add(currentItem);
                            }
                            adapter.setFooterView(footerView);
                            adapter.notifyDataSetChanged();
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        // Resets the list before closing the loading dialog and showing the
                        // message.
                        resetWithState(stateError);
                        showProgressDialog(false,null);
                        ToastUtil.showToast(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
