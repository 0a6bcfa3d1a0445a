/*
 * Shows a paged list of car brands, headed by a hot-brands block, and a second paged list of one
 * brand's models, and sends a chosen model on to ChooseYearConfigurationActivity. Both lists are
 * flattened into CarForBrandBean rows of title, hot, brand or car type, with a title row inserted
 * whenever the initial letter changes. Requests go through RequestHelper: dataLoader pages the
 * brands, and a fresh carLoader is made for each chosen brand. onStart, onSuccess and onError
 * share one loading flag, which the scroll listeners check before asking for the next page.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.adapter.ChooseBrandAdapter;
import cn.taltatra.mycar.bean.CarForBrandBean;
import cn.taltatra.mycar.bean.ISideBarSelectCallBack;
import cn.taltatra.mycar.bean.ImproveBrandCarBean;
import cn.taltatra.mycar.bean.ImproveCarInfoBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.event.DisplayConfig;
import cn.taltatra.mycar.util.PinnedHeaderDecoration;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.util.RequestHelper;
import cn.taltatra.mycar.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择车型页
 */
public class ChooseBrandActivity extends BaseActivity implements RequestHelper.RequestCallback, DrawerLayout.DrawerListener, ChooseBrandAdapter.BrandSelectListener, ISideBarSelectCallBack {

    private UserInfo userInfo;
    private Map<String, Object> requestParams;

    /**
     * Loads brand pages. Unlike carLoader, it is created once and kept for the life of the screen.
     */
    private RequestHelper dataLoader;
    /** 车型请求按品牌各用一个，换品牌后上一个品牌迟到的车型不再交给本页 */
    private RequestHelper carLoader;
    private CarForBrandBean currentCarItem;
    private LinearLayoutManager brandLayoutManager;
    private LinearLayoutManager carLayoutManager;
    /**
     * Set by onStart and cleared by onSuccess and onError for either loader, so a pending brand or
     * model page blocks paging in both lists.
     */
    private boolean loading;    // 数据是否正在加载中
    private List<CarForBrandBean> brandList = new ArrayList<>();
    private List<CarForBrandBean> carList = new ArrayList<>();
    private ChooseBrandAdapter brandAdapter;
    private ChooseBrandAdapter carAdapter;
    /**
     * Page numbers are raised before a request and lowered again when it fails, so the next scroll
     * asks for the same page. They are never lowered below 1.
     */
    private int brandPageNo = 1, carPageNo = 1;
    /**
     * Each flag is cleared when a page comes back with no rows. hasMoreCars is reset for each
     * newly chosen brand.
     */
    private boolean hasMoreBrands = true, hasMoreCars = true;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.side_view)
    SideBar mSideView;
    @BindView(R.id.id_drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.recycler_car)
    RecyclerView mRecyclerViewCar;
    /**
     * Row kinds passed to CarForBrandBean.setType for the adapter.
     */
    private int TYPE_TITLE = 0, TYPE_HOT = 1, TYPE_BRAND = 2, TYPE_CAR = 3;
    private int brandId;
    private String brandName;
    /**
     * Initial of the last title row added. It is kept across pages, so a page starting with the
     * same letter as the previous one adds no duplicate title; for example, page 1 ending with B
     * brands and page 2 starting with B gives no second B title. The "-1" start value forces a
     * title before the first row.
     */
    String lastBrandInitial = "-1";
    String lastCarInitial = "-1";

    /**
     * 请求热门车型和品牌车型
     */
    private void requestHotCars() {
        if (!isNetworkAvailable()) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            // The page counter was already raised by the scroll listener, so it is stepped back
            // when nothing is sent.
            if (brandPageNo > 1) brandPageNo--;
            hideProgress();
        } else {
            requestParams = new HashMap<>();
            requestParams.put("sid", userInfo.getSid());
            requestParams.put("token", userInfo.getToken());
            requestParams.put("pageSize", 20);
            requestParams.put("pageNo", brandPageNo);
            // pageSize 20 matches the item count that the scroll listeners require before they
            // page.
            dataLoader.request(AppConstants.ApiUrls.chooseCarBrandUrl, requestParams, ImproveCarInfoBean.class);
        }
    }

    /**
     * 请求品牌车型
     */
    private void requestBrandCars() {
        if (!isNetworkAvailable()) {
            ToastUtil.showToast(this, "网络异常，请检查网络");
            progress.setVisibility(View.GONE);
            if (carPageNo > 1) carPageNo--;
            hideProgress();
        } else {
            requestParams = new HashMap<>();
            requestParams.put("sid", userInfo.getSid());
            requestParams.put("token", userInfo.getToken());
            requestParams.put("pageSize", 20);
            requestParams.put("pageNo", carPageNo);
            // brandId is the one stored by onBrandSelected, and the car scroll listener reuses it
            // for later pages.
            requestParams.put("brandId", brandId);
            carLoader.request(AppConstants.ApiUrls.chooseCarModelsUrl, requestParams, ImproveBrandCarBean.class);
        }
    }

    @Override
    public void onError(Class<?> aClass) {
        if (progress != null)
            progress.setVisibility(View.GONE);
        loading = false;
        // The response class tells which list failed, so only that list's page counter is rolled
        // back.
        if (aClass == ImproveCarInfoBean.class && brandPageNo > 1) brandPageNo--;
        else if (aClass == ImproveBrandCarBean.class && carPageNo > 1) carPageNo--;
        hideProgress();
    }

    @Override
    public void onSuccess(Object object) {
        if (progress != null)
            progress.setVisibility(View.GONE);
        loading = false;
        hideProgress();
        // A null response has already cleared the progress and loading state above. It adds no
        // rows and leaves both hasMore flags unchanged.
        if (object == null) return;
        if (object instanceof ImproveBrandCarBean) {
            // 解析品牌车型
            ImproveBrandCarBean chooseCarBeans = (ImproveBrandCarBean) object;
            // Code -1 shows the server message and rolls back the page; any other code is treated
            // as data.
            if (chooseCarBeans.getCode() == -1) {
                ToastUtil.showToast(this, chooseCarBeans.getErrorinfo());
                if (carPageNo > 1) carPageNo--;
            } else {
                List<ImproveBrandCarBean.CarVosBean> carVos = chooseCarBeans.getCarVos();
                if (chooseCarBeans == null || carVos == null) {
                    this.hasMoreCars = false;
                    return;
                }
                int length = carVos.size();
                if (carVos != null && length > 0) {
                    for (int i = 0; i < length; i++) {
                        // For example, models with initials A, A, B give the rows: title A, car,
                        // car, title B, car.
                        if (!lastCarInitial.equals(carVos.get(i).getInitial())) {
                            currentCarItem = new CarForBrandBean();
                            currentCarItem.setType(TYPE_TITLE);
                            currentCarItem.setPingYing(carVos.get(i).getInitial());
                            lastCarInitial = carVos.get(i).getInitial();
                            carList.add(currentCarItem);
                        }
                        currentCarItem = new CarForBrandBean();
                        currentCarItem.setType(TYPE_CAR);
                        currentCarItem.setName(carVos.get(i).getName());
                        currentCarItem.setModelId(carVos.get(i).getId());
                        carList.add(currentCarItem);
                    }
                    carAdapter.notifyDataSetChanged();
                } else {
                    // An empty list ends paging; a null list does the same through the early
                    // return above.
                    this.hasMoreCars = false;
                }
            }
        } else {
            // 解析热门/品牌车型
            ImproveCarInfoBean carInfoBeans = (ImproveCarInfoBean) object;
            if (carInfoBeans.getCode() == -1) {
                ToastUtil.showToast(this, carInfoBeans.getErrorinfo());
                if (brandPageNo > 1) brandPageNo--;
            } else {
                // 解析热门车型
                List<ImproveCarInfoBean.HotCarVosBean> carInfos = carInfoBeans.getHotCarVos();
                // The hot block, a title row plus one row holding the whole hot list, is added
                // only for page 1, so later pages do not repeat it.
                if (carInfos != null && brandPageNo == 1 && carInfos.size() > 0) {
                    currentCarItem = new CarForBrandBean();
                    currentCarItem.setType(TYPE_TITLE);
                    currentCarItem.setPingYing("热门品牌");
                    brandList.add(currentCarItem);
                    currentCarItem = new CarForBrandBean();
                    currentCarItem.setType(TYPE_HOT);
                    currentCarItem.setHotCarVos(carInfos);
                    brandList.add(currentCarItem);
                }
                // end 热门车型
                // 解析品牌车型
                List<ImproveCarInfoBean.ChooseCarVoBean> chooseCarVo = carInfoBeans.getChooseCarVo();
                if (chooseCarVo != null && chooseCarVo.size() > 0) {
                    int outL = chooseCarVo.size();
                    // Each group's brands are appended in order, sharing lastBrandInitial with
                    // earlier groups and pages.
                    for (int i = 0; i < outL; i++) {
                        List<ImproveCarInfoBean.ChooseCarVoBean.CarVosBean> vosBeans = chooseCarVo.get(i).getCarVos();
                        int inLength = vosBeans.size();
                        for (int k = 0; k < inLength; k++) {
                            if (!lastBrandInitial.equals(vosBeans.get(k).getInitial())) {
                                currentCarItem = new CarForBrandBean();
                                currentCarItem.setType(TYPE_TITLE);
                                currentCarItem.setPingYing(vosBeans.get(k).getInitial());
                                lastBrandInitial = vosBeans.get(k).getInitial();
                                brandList.add(currentCarItem);
                            }
                            currentCarItem = new CarForBrandBean();
                            currentCarItem.setType(TYPE_BRAND);
                            currentCarItem.setName(vosBeans.get(k).getName());
                            currentCarItem.setBrandId(vosBeans.get(k).getId());
                            brandList.add(currentCarItem);
                        }
                    }
                    brandAdapter.notifyDataSetChanged();
                } else {
                    // A page with a null or empty group list ends brand paging, even if a hot list
                    // came with it.
                    this.hasMoreBrands = false;
                }
                // end 品牌车型
            }
        }
    }

    @Override
    public void onBrandSelected(String name, int id, int carModelId, int sharePattern, int transport, int position, boolean toChooseConfig) {
        // toChooseConfig true means a model row was picked. That row is marked selected, and the
        // stored brand id and name are sent along with the model id.
        if (toChooseConfig) {
            carAdapter.setSelectedPosition(position);
            carAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this, ChooseYearConfigurationActivity.class);
            intent.putExtra("modelId", carModelId);
            intent.putExtra("brandId", brandId);
            intent.putExtra("name", brandName);
            startActivity(intent);
        } else {
            // Picking a brand resets the model list, its page, its hasMore flag and its last
            // initial before page 1 is loaded.
            brandName = name;
            this.brandId = id;
            this.carPageNo = 1;
            this.hasMoreCars = true;
            carList.clear();
            carAdapter.notifyDataSetChanged();
            progress.setVisibility(View.VISIBLE);
            lastCarInitial = "-1";
            if (carLoader != null) carLoader.setListener(null);
            carLoader = new RequestHelper(this);
            requestBrandCars();
        }
    }

    @Override
    public void onStart(Class<?> aClass) {
        loading = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_choose_brand);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle("选择品牌");
        // Unregistered in onDestroy. A DisplayConfig event closes this screen.
        EventBus.getDefault().register(this);
        mSideView.setOnStrSelectCallBack(this);

        brandLayoutManager = new LinearLayoutManager(this);
        carLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(brandLayoutManager);
        mRecyclerViewCar.setLayoutManager(carLayoutManager);
        // 添加分隔线
        final PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // The checker is registered under 0, the value of TYPE_TITLE, and it pins every such row.
        // One decoration object serves both lists.
        decoration.registerCallback(0, new PinnedHeaderDecoration.PinnedChecker() {
            @Override
            public boolean isPinned(RecyclerView parent, int position) {
                return true;
            }
        });
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerViewCar.addItemDecoration(decoration);

        userInfo = MyCarApplication.getInstance().getUserInfo();

        // loadData and the brand request rely on dataLoader and userInfo being set here.
        dataLoader = new RequestHelper(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // 设置品牌列表
        brandAdapter = new ChooseBrandAdapter(this, brandList);
        // 设置车辆列表
        carAdapter = new ChooseBrandAdapter(this, carList);
        brandAdapter.setDrawerLayout(mDrawerLayout);
        brandAdapter.setListener(this);
        carAdapter.setListener(this);
        mRecyclerView.setAdapter(brandAdapter);
        mRecyclerViewCar.setAdapter(carAdapter);
        // 加载品牌列表
        loadData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mDrawerLayout.setDrawerListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑动条移动到最底部，加载下一页
                int lastPosition = brandLayoutManager.getChildCount();
                int totalCount = brandLayoutManager.getItemCount();
                int firstVisibleItemPosition = brandLayoutManager.findFirstVisibleItemPosition();
                if (totalCount < 20) // 总数小于本身一页就不要进行下一页判断
                    return;
                if (loading)    // 正在加载数据
                    return;
                if (lastPosition + firstVisibleItemPosition >= totalCount - 1) {
                    if (hasMoreBrands) {    // 有更多数据
                        brandPageNo++;
                        requestHotCars();
                    }
                }
            }
        });
        mRecyclerViewCar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑动条移动到最底部，加载下一页
                int lastPosition = carLayoutManager.getChildCount();
                int totalCount = carLayoutManager.getItemCount();
                int firstVisibleItemPosition = carLayoutManager.findFirstVisibleItemPosition();
                if (totalCount < 20) // 总数小于本身一页就不要进行下一页判断
                    return;
                if (loading)    // 正在加载数据
                    return;
                if (lastPosition + firstVisibleItemPosition >= totalCount - 1) {
                    if (hasMoreCars) {    // 有更多数据
                        carPageNo++;
                        requestBrandCars();
                    }
                }
            }
        });
    }

    /**
     * 数据加载
     */
    public void loadData() {
        // An empty sid closes the screen without sending any request.
        if (TextUtils.isEmpty(userInfo.getSid())) {
            ToastUtil.showToast(this, "找不到账户");
            finish();
        } else {
            showProgress();
            requestHotCars();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isDrawerOpen = false;
        int drawerLockMode = mDrawerLayout.getDrawerLockMode(Gravity.START);

        // Back first closes a visible end-side drawer unless the start side's lock mode is
        // LOCKED_OPEN. Only when no drawer was closed does back leave the screen.
        if (mDrawerLayout.isDrawerVisible(Gravity.END)
                && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            isDrawerOpen = true;
        }
        if (isDrawerOpen) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initToolbar, so the bus stops delivering events to this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // swipeLock is locked while the drawer is open and unlocked when it closes. Both calls are
        // skipped when it is null.
        if (swipeLock != null) {
            swipeLock.lock();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (swipeLock != null) {
            swipeLock.unlock();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisplayConfig success) {
        finish();
    }

    @Override
    public void onSelectStr(int selectPosition, String res) {
        // The side bar's "#" entry maps to the hot block's title text.
        if ("#".equals(res)) {
            res = "热门品牌";
        }
        // A result of -1 means no title row has that initial yet, and nothing scrolls. Otherwise
        // scrollToPositionWithOffset with 0 puts the title at the top.
        int targetPositoon = brandAdapter.findPositionByPingYing(res);
        if (targetPositoon > -1) {
            mRecyclerView.scrollToPosition(targetPositoon);
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPositoon, 0);
        }
    }
}
