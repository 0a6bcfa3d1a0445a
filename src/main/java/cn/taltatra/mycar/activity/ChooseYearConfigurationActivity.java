/*
 * Fetches one model's year and configuration rows from the server, 20 per page, and builds a flat
 * list that ChooseBrandAdapter shows with pinned headers. The intent supplies the model id, the
 * brand id and the starting name; initData then asks for page 1. The scroll listener raises pageNo
 * and loads again near the bottom, and every failure path moves pageNo back. The loading flag
 * keeps requests from overlapping, and hasMore ends paging. Picking a row posts a DisplayConfig
 * event with the combined name and closes the activity.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.ChooseBrandAdapter;
import cn.taltatra.mycar.bean.CarForBrandBean;
import cn.taltatra.mycar.bean.ImproveBrandYearCarBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.event.DisplayConfig;
import cn.taltatra.mycar.util.PinnedHeaderDecoration;
import cn.taltatra.mycar.util.RequestHelper;
import cn.taltatra.mycar.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择年款配置
 */
public class ChooseYearConfigurationActivity extends BaseActivity implements ChooseBrandAdapter.BrandSelectListener, RequestHelper.RequestCallback {
    @BindView(R.id.recycler_configuration_car)
    RecyclerView mRecyclerConfigurationCar;
    private List<CarForBrandBean> cars = new ArrayList<>();
    private ChooseBrandAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Raised before each extra request and lowered on failure, so a failed page is asked for again
     * on the next scroll; it never drops below 1.
     */
    private int pageNo = 1;
    private boolean hasMore = true;//是否还有更多
    private boolean loading;//是否正在加载数据
    private UserInfo userInfo;
    private Map<String, Object> requestParams;
    private CarForBrandBean currentCar;
    private RequestHelper requester;
    /**
     * View type for header rows; the pinned-header callback in initView is registered for this
     * type.
     */
    private int currentType = 0;
    /**
     * View type for the selectable configuration rows.
     */
    private int carType = 2;
    private int modelId;
    private int brandId;
    private String carName;
    /**
     * A sentinel that matches no initial, so the first group always gets a header. It is kept
     * across pages, so a group split over two pages gets only one header.
     */
    private String lastInitial = "-1";

    /**
     * Asks for page pageNo of modelId with 20 rows per page. Without a network it shows a toast,
     * hides the loader and steps pageNo back so the same page is asked for again.
     */
    private void loadCars() {
        if (!isNetworkConnected()) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            hideLoading();
            if (pageNo > 1) {
                pageNo--;
            }
        } else {
            requestParams = new HashMap<>();
            requestParams.put("sid", userInfo.getSid());
            requestParams.put("token", userInfo.getToken());
            requestParams.put("pageSize", 20);
            requestParams.put("modelId", modelId);
            requestParams.put("pageNo", pageNo);
            requester.request(AppConstants.ApiUrls.chooseCarConfigurationUrl, requestParams, ImproveBrandYearCarBean.class);
        }
    }

    /**
     * Leaves hasMore unchanged, so a later scroll to the bottom tries the same page again.
     */
    @Override
    public void onError(Class<?> aClass) {
        hideLoading();
        loading = false;
        if (pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public void onSuccess(Object o) {
        hideLoading();
        loading = false;
        if (o != null) {
            ImproveBrandYearCarBean cars = (ImproveBrandYearCarBean) o;
            // A code of -1 marks a server-side error, and its message is shown as a toast.
            if (cars.getCode() == -1) {
                ToastUtil.showToast(this, cars.getErrorinfo());
                if (pageNo > 1) {
                    pageNo--;
                }
            } else {
                List<ImproveBrandYearCarBean.ChooseCarVoBean> carVoBeanList = cars.getChooseCarVo();
                // A null list from the server ends paging for good.
                if (carVoBeanList == null) {
                    hasMore = false;
                    return;
                }
                if (carVoBeanList == null) {
                    hasMore = false;
                    return;
                }
                int size = carVoBeanList.size();
                if (carVoBeanList != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        // A header row goes in only when the initial changes. Initials A, A, B add
                        // headers before the first A and before B, so there are two.
                        if (!lastInitial.equals(carVoBeanList.get(i).getInitial())) {
                            currentCar = new CarForBrandBean();
                            currentCar.setType(currentType);
                            currentCar.setPingYing(carVoBeanList.get(i).getInitial());
                            lastInitial = carVoBeanList.get(i).getInitial();
                            this.cars.add(currentCar);
                        }
                        List<ImproveBrandYearCarBean.ChooseCarVoBean.CarVosBean> carVosBeanList = carVoBeanList.get(i).getCarVos();

                        // A group with no cars still adds its header when the initial is new, with
                        // no rows below it.
                        if (carVosBeanList != null && carVosBeanList.size() > 0) {
                            int size1 = carVosBeanList.size();
                            for (int j = 0; j < size1; j++) {
                                currentCar = new CarForBrandBean();
                                currentCar.setType(carType);
                                currentCar.setName(carVosBeanList.get(j).getName());
                                currentCar.setYearId(carVosBeanList.get(j).getYearId());
                                currentCar.setConfigurationId(carVosBeanList.get(j).getId());
                                this.cars.add(currentCar);
                            }

                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging and keeps pageNo at the empty page's number.
                    hasMore = false;
                }
            }
        } else {
            hasMore = false;
        }
    }

    /**
     * Only name, the two right paddings and position are used here. The chosen name is added to
     * carName after a space, so "X" followed by "Y" becomes "X Y", and that string is sent with
     * brandId and modelId.
     */
    @Override
    public void onBrandSelected(String name, int id, int padding, int paddingRight1, int paddingRight, int position, boolean isCar) {
        //修改当前点击的position,刷新界面
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        carName = carName + " " + name;
        EventBus.getDefault().post(new DisplayConfig(carName, brandId, modelId, paddingRight1, paddingRight));
        // The activity closes right after the post, so whoever shows DisplayConfig has to be
        // subscribed somewhere else.
        finish();
    }

    /**
     * Set when the request begins and cleared in onSuccess and onError; the scroll listener checks
     * it so only one request is out at a time.
     */
    @Override
    public void onStart(Class<?> aClass) {
        loading = true;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择年款配置");
        layoutManager = new LinearLayoutManager(this);
        mRecyclerConfigurationCar.setLayoutManager(layoutManager);
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        decoration.registerCallback(0, new PinnedHeaderDecoration.PinnedChecker() {
            @Override
            public boolean isPinned(RecyclerView parent, int position) {
                return true;
            }
        });
        mRecyclerConfigurationCar.addItemDecoration(decoration);
        adapter = new ChooseBrandAdapter(this, cars);
        mRecyclerConfigurationCar.setAdapter(adapter);
        //设置监听
        adapter.setListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        userInfo = MyCarApplication.getInstance().getUserInfo();
        Intent intent = getIntent();
        // Missing extras give -1 for the ids, and -1 is sent as modelId as it stands.
        modelId = intent.getIntExtra("modelId", -1);
        brandId = intent.getIntExtra("brandId", -1);
        carName = intent.getStringExtra("name");
        requester = new RequestHelper(this);
        showLoading();
        loadCars();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerConfigurationCar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //判断数据 是否加载到底部
                int childCount = layoutManager.getChildCount();
                int totalItems = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // A list with fewer than 20 rows, headers included, never pages, even when hasMore
                // is still true.
                if (totalItems < 20) {
                    return;
                }
                // --totalItems turns the count into the index of the last row. With 25 rows, 5
                // visible and the first at 20, 20 + 5 = 25 >= 24, so the next page is asked for.
                if (!loading && childCount + firstVisiblePosition >= --totalItems) {
                    if (hasMore) {
                        //加载更多
                        pageNo++;
                        loadCars();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_year_configuration);
    }


}
