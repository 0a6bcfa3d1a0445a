/*
 * Collects a car's details (nickname, brand and model, purchase month, mileage, insurance expiry,
 * plate number, licence photo) and posts them to the server in one of two modes, chosen through
 * the static pageMode before the activity starts. Register mode starts with an empty form,
 * swallows the back key and locks the swipe-back layout, and on success either shows a
 * member-number panel or opens TabMainActivity. Perfect mode first loads the stored details into
 * the form, and after saving it posts a NoOpRecord event and closes. Brand and model ids arrive
 * through DisplayConfig events, and photos come back through onActivityResult and are uploaded at
 * once. The submit button runs validateInput, whose snapshot fields feed the request parameters,
 * before calling requestData.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseDataResponse;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.DetailBean;
import cn.taltatra.mycar.bean.ImproveResponse;
import cn.taltatra.mycar.bean.UploadIDBean;
import cn.taltatra.mycar.event.DisplayConfig;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ImageUtils;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImproveTheVehicleInfoActivity extends BaseActivity {
    /**
     * Passed to ImgSelActivity and matched in onActivityResult; results with any other request
     * code are ignored there.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 201;

    /**
     * 注册页面模式
     */
    private static final int PAGE_MODE_REGISTER = 100;

    /**
     * 完善车辆信息模式
     */
    private static final int PAGE_MODE_PERFECT = PAGE_MODE_REGISTER + 10;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.edit_car_name)
    InputMyEditText mEditCarName;
    @BindView(R.id.tv_brand_models)
    TextView mTvBrandModels;
    @BindView(R.id.tv_time_for_buy_car)
    TextView mTvTimeForBuyCar;
    @BindView(R.id.edit_driving_mileage)
    InputMyEditText mEditDrivingMileage;
    @BindView(R.id.edit_driving_carNumber)
    InputMyEditText mEitDrivingCarNumber;
    @BindView(R.id.tv_insurance_maturity_date)
    TextView mTvInsuranceMaturityDate;
    @BindView(R.id.iv_vehicle_license_photo)
    ImageView mivVehicleLicensePhoto;
    /**
     * Made visible only when a registration returns a non-zero member id; its two buttons are
     * handled in onClick.
     */
    @BindView(R.id.lv_register_success)
    LinearLayout lv_register_success;
    @BindView(R.id.tv_register_number)
    TextView tv_register_number;
    @BindView(R.id.tv_register_success_tip)
    TextView tv_register_success_tip;
    /**
     * Filled by validateInput and sent as car_nick_name only in register mode.
     */
    private String carNickName;
    /**
     * Server path of the uploaded licence photo, set only by a successful upload; until then it
     * stays null and is put into the submit params as is.
     */
    private String vehicleLicenseUrl;
    /**
     * Rebuilt each time a date field is tapped; it stays null until the first picker opens, which
     * is why onKeyDown checks it.
     */
    private TimePickerView timePicker;
    /**
     * Created in initData; every network callback here dismisses or shows it, so no request may
     * start before initData has run.
     */
    private DialogHelper loadingDialog;
    /**
     * 是否是设置购车时间
     */
    private boolean isBuyCarTimeSelected;
    /**
     * Built once in initViews and reused for every photo pick.
     */
    private ImgSelConfig imgSelConfig;

    /**
     * Current brand selection. The ids are filled either from the loaded detail (perfect mode) or
     * from a DisplayConfig event, and are sent unchanged as the car_*_id params; brandName is set
     * only by the event.
     */
    public String brandName;
    public int carBrandId;
    public int carModelId;
    public int carConfigurationId;
    public int carYearId;

    /**
     * Snapshots of the form taken by validateInput; onClick reads them straight after a successful
     * validation, so they are current only at that point.
     */
    private String brandModelsText;
    private String buyTimeText;
    private String mileageText;
    private String insuranceExpireText;

    /**
     * 页面模式，根据此变量区分不同的页面使用场景，100：注册模式，110：完善车辆信息模式
     */
    private static int pageMode = PAGE_MODE_REGISTER;

    /**
     * Formats as four-digit year then zero-padded month, so March gives "...年03月"; this text is
     * what validateInput checks and the submit sends as buy_time or insurance_expire.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }


    /**
     * 显示自定义时间选择器
     */
    private void showBuyTimePicker(int layoutResID, int endYear) {
        // The picker opens on the current month.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        // Calendar.getInstance() is lenient, so month index 1 (February) with day 0 rolls back to
        // the last day of January; the selectable range therefore starts at the end of that year's
        // January.
        startDate.set(1999, 1, 0);
        Calendar endDate = Calendar.getInstance();
        // Month index 12 rolls over into January of endYear + 1, and day 0 then rolls back to the
        // last day of December of endYear, so the whole of endYear stays selectable.
        endDate.set(endYear, 12, 0);

        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // One picker serves both date fields; isBuyCarTimeSelected, set in onClick just
                // before the picker is opened, decides which TextView receives the chosen month.
                if (isBuyCarTimeSelected) {
                    mTvTimeForBuyCar.setText(formatDate(date));
                } else {
                    mTvInsuranceMaturityDate.setText(formatDate(date));
                }


            }
        })
                .a(false)
                .setType(TimePickerView.Type.YEAR_MONTH)//显示的日期格式,这里是：年月，代表只显示“年”和“月”两个时间
                .setDate(selectedDate)//当前时间
                .setRangDate(startDate, endDate)//时间可选范围
                .setLayoutRes(layoutResID, new CustomListener() {//自定义布局
                    @Override
                    public void customLayout(final View v) {
                        // Both custom layouts passed in from onClick must contain tv_cancel and
                        // tv_comfirm views, or findViewById returns null and these calls throw.
                        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.g();
                            }
                        });

                        v.findViewById(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.a(v);
                            }
                        });

                    }
                }).build();
        timePicker.e();//弹出时间选择窗
    }

    /**
     * Compresses the picked image, then uploads it under the form field name "file". The returned
     * server path becomes vehicleLicenseUrl, while the preview loads the local file.
     */
    private void uploadVehicleLicense(final String compressPath) {
        final File file = ImageUtils.compressImage(Uri.parse(compressPath));

        HttpClient.upload(AppConstants.ApiUrls.uploadAvatarUrl, "file", file, null, UploadIDBean.class, new ResultCallback() {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                loadingDialog.dismiss();

                // A null result leaves both the photo and the URL unchanged. Code -1 is the
                // server's error flag: its errorinfo is shown and the earlier URL is kept.
                if (data != null) {
                    UploadIDBean result = (UploadIDBean) data;

                    if (result.getCode() == -1) {
                        ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, result.getErrorinfo());
                        return;
                    }

                    vehicleLicenseUrl = result.getPath();

                    // Skips the Glide load when the upload returns after the activity has started
                    // finishing.
                    if (!isFinishing()) {
                        Glide.with(ImproveTheVehicleInfoActivity.this).load(compressPath).placeholder(R.mipmap.icon_temp).into(mivVehicleLicensePhoto);
                    }

                }
            }

            @Override
            public void onRequest(Request request) {
                super.onRequest(request);

                // Non-cancelable, so the user cannot dismiss it mid-upload; onSuccess and
                // onFailure dismiss it.
                loadingDialog.createIndeterminate("正在上传行驶证...").cancelable(false);
                loadingDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                loadingDialog.dismiss();

                // On failure vehicleLicenseUrl keeps its previous value, so a later submit sends
                // the old path or null.
                ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, "上传失败");
            }
        }, getClass().getSimpleName());
    }


    /**
     * Must be called before the activity is started, since initViews, initData and the callbacks
     * read it. It is static, so the value also carries over to later launches until it is changed
     * again; 100 is register mode and 110 is perfect mode.
     */
    public static void setPageMode(int pageMode) {
        ImproveTheVehicleInfoActivity.pageMode = pageMode;
    }

    /**
     * Serves both the detail load (perfect mode, BaseDataResponse) and the submit
     * (ImproveResponse); onSuccess tells them apart by the runtime type of data. Without a network
     * connection it shows a toast and finishes the activity instead of sending anything.
     */
    public void requestData(String url, Map<String, Object> params, final Class<?> responseClass) {
        if (!isNetworkConnected()) {
            ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, "网络错误，请检查网络");
            finish();
        } else {
            HttpClient.postIfNetworkAvailable(url, params, responseClass, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    hideProgress();

                    loadingDialog.dismiss();
                    if (data != null) {
                        if (data instanceof ImproveResponse) {
                            ImproveResponse result = (ImproveResponse) data;

                            if (result.getCode() == -1) {
                                ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, result.getErrorinfo());
                            } else {


                                if (pageMode == PAGE_MODE_REGISTER) {
                                    setTitleText("注册成功");
                                    // A memberId of 0 leaves nothing to show, so the activity goes
                                    // straight to TabMainActivity. Otherwise, for example 1234,
                                    // the number is written into tv_register_number and formatted
                                    // into the register_success_tip template, the next-step button
                                    // is hidden and the success panel is shown.
                                    final int memberId = result.getMemberId();
                                    if (memberId == 0) {
                                        startActivity(new Intent(ImproveTheVehicleInfoActivity.this, TabMainActivity.class));
                                        finish();
                                    } else {
                                        tv_register_number.setText(memberId + "");
                                        //事先设置好注册成功的模板
                                        tv_register_success_tip.setText(String.format(getResources().getString(R.string.register_success_tip), memberId));
                                        mToolbarRightIcon.setVisibility(View.GONE);
                                        lv_register_success.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Perfect mode notifies subscribers with NoOpRecord before
                                    // closing.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new NoOpRecord());

                                    ImproveTheVehicleInfoActivity.this.finish();
                                }

                            }
                        } else if (data instanceof BaseDataResponse) {
                            BaseDataResponse result = (BaseDataResponse) data;
                            if (result.getCode() == -1) {
                                ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, result.getErrorinfo());
                            } else {
                                DataBean dataBean = result.getData();
                                if (dataBean != null) {
                                    DetailBean detailBean = dataBean.getDetail();
                                    if (detailBean != null) {
                                        // The ids are taken from the detail so that a submit made
                                        // without picking a new brand resends the stored
                                        // selection.
                                        carBrandId = detailBean.getCarBrandId();
                                        carModelId = detailBean.getCarModelId();
                                        carConfigurationId = detailBean.getCarConfigurationId();
                                        carYearId = detailBean.getCarYearId();

                                        // Brand, model and configuration names are joined with no
                                        // separator.
                                        mTvBrandModels.setText(detailBean.getCarBrandName() + detailBean.getCarModelName() + detailBean.getCarConfigurationName());
                                        mTvTimeForBuyCar.setText(detailBean.getBuyTime());
                                        mEditDrivingMileage.setText(detailBean.getMileage());
                                        mTvInsuranceMaturityDate.setText(detailBean.getInsuranceExpire());
                                        mEitDrivingCarNumber.setText(detailBean.getCarNumber());
                                        // Guarded like the upload preview; an empty licence URL
                                        // leaves the image view as it was.
                                        if (!isFinishing() && !TextUtils.isEmpty(detailBean.getVehicleLicenseUrl())) {
                                            Glide.with(ImproveTheVehicleInfoActivity.this).load(detailBean.getVehicleLicenseUrl()).placeholder(R.mipmap.icon_temp).into(mivVehicleLicensePhoto);
                                        }
                                    }
                                }
                            }
                        }
                    }


                }

                @Override
                public void onRequest(Request request) {
                    super.onRequest(request);
                    // The text follows the mode, so in perfect mode the initial detail load also
                    // shows "正在保存...".
                    String loadingText = pageMode == PAGE_MODE_REGISTER ? "正在注册..." : "正在保存...";
                    loadingDialog.createIndeterminate(loadingText).cancelable(false);
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Failure only clears the dialog and the progress view; no message is shown
                    // and the form is left as it was.
                    loadingDialog.dismiss();
                    hideProgress();
                }
            }, getClass().getSimpleName());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registers here for onMessageEvent; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setTitleText("完善车辆信息");
        String rightName = "下一步";
        switch (pageMode) {
            case PAGE_MODE_REGISTER:
                rightName = "下一步";
                // In register mode there is nothing to load. In perfect mode showProgress stays up
                // until the detail request's onSuccess or onFailure calls hideProgress.
                hideProgress();
                // Nor by the toolbar: no up arrow.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // swipeBackLayout may be null, so it is locked or unlocked only when present.
                if (swipeBackLayout != null) {
                    swipeBackLayout.lock();
                }
                break;
            case PAGE_MODE_PERFECT:
                showProgress();
                // The nickname field is hidden in perfect mode; validateInput and the submit skip
                // the nickname there as well.
                mEditCarName.setVisibility(View.GONE);
                rightName = "完成";
                mToolBar.setNavigationIcon(R.mipmap.icon_back);
                if (swipeBackLayout != null) {
                    swipeBackLayout.unlock();
                }
                break;
        }
        mToolbarRightIcon.setText(rightName);
        mToolbarRightIcon.setEnabled(true);
        mToolbarRightIcon.setVisibility(View.VISIBLE);
        // Built once and reused by every tap on the licence photo.
        imgSelConfig = ImgSelHelper.buildConfig(this, false, true, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must exist before requestData below, because its onRequest callback shows this dialog.
        loadingDialog = new DialogHelper(this);

        if (pageMode == PAGE_MODE_PERFECT) {
            requestData(AppConstants.ApiUrls.carinfoDetailUrl, null, BaseDataResponse.class);
        }
    }

    /**
     * 合法性校验
     *
     * @return 校验合法为true，不合要返回false
     */
    public boolean validateInput() {

        // All five texts are read before any check, so the snapshot fields hold the current form
        // even when validation fails.
        carNickName = mEditCarName.getText().toString();
        brandModelsText = mTvBrandModels.getText().toString();
        buyTimeText = mTvTimeForBuyCar.getText().toString();
        mileageText = mEditDrivingMileage.getText().toString();
        insuranceExpireText = mTvInsuranceMaturityDate.getText().toString();

        // Checks run in form order and stop at the first empty field, so only one toast appears;
        // the plate number and licence photo are not checked.
        if (pageMode == PAGE_MODE_REGISTER && TextUtils.isEmpty(carNickName)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.register_plsese_nick_name);

        } else if (TextUtils.isEmpty(brandModelsText)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.register_plsese_choose_brand_models);

        } else if (TextUtils.isEmpty(buyTimeText)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.register_plsese_choose_buy_car_date);

        } else if (TextUtils.isEmpty(mileageText)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.register_plsese_driving_mileage);

        } else if (TextUtils.isEmpty(insuranceExpireText)) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.register_plsese_maturity_date);

        } else {
            return true;
        }


        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first path in the "result" list is used; a cancelled pick, a missing extra or
        // an empty list does nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                final File compressImage = new File(pathList.get(0));
                if (compressImage.exists()) {
                    uploadVehicleLicense(compressImage.getPath());
                } else {
                    // The picked path no longer points to a file, so no upload is attempted.
                    ToastUtil.showToast(ImproveTheVehicleInfoActivity.this, "保存失败");
                }
            }

        }
    }

    @OnClick({R.id.tv_brand_models, R.id.tv_time_for_buy_car, R.id.tv_insurance_maturity_date, R.id.rv_vehicle_license_photo, R.id.button_to_auth, R.id.button_to_mycar, R.id.toolbar_right_icon})
    public void onClick(View v) {
        final HashMap<String, Object> params;
        Intent intent;
        InputMethodManager imm;

        switch (v.getId()) {
            default:
                break;
            case R.id.button_to_mycar://我的车
                intent = new Intent(ImproveTheVehicleInfoActivity.this, TabMainActivity.class);
                intent.putExtra("isRegister", false);
                startActivity(intent);
                finish();
                break;
            case R.id.button_to_auth://去认证
                intent = new Intent(ImproveTheVehicleInfoActivity.this, TabMainActivity.class);
                intent.putExtra("isRegister", true);
                intent.putExtra("auth", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_time_for_buy_car://购买时间
                //隐藏键盘
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // A window token identifies the whole window, so the keyboard closes whichever
                // field has focus, even in perfect mode when mEditCarName is hidden.
                imm.hideSoftInputFromWindow(mEditCarName.getWindowToken(), 0);
                isBuyCarTimeSelected = true;
                // The purchase month may reach at most the end of the current year, while
                // insurance expiry (below) may reach 100 years ahead; each uses its own layout.
                showBuyTimePicker(R.layout.base_pickerview_buy_car_custom_time, DateUtils.getCurrentYear());
                break;
            case R.id.tv_insurance_maturity_date://商业到期时间
                //隐藏键盘
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditCarName.getWindowToken(), 0);
                isBuyCarTimeSelected = false;
                showBuyTimePicker(R.layout.base_pickerview_custom_time, DateUtils.getCurrentYear() + 100);
                break;
            case R.id.rv_vehicle_license_photo://行驶证照片
                ImgSelActivity.startActivity(ImproveTheVehicleInfoActivity.this, imgSelConfig, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.tv_brand_models:
                // Started without a request code; the brand fields here change only through
                // onMessageEvent.
                intent = new Intent(ImproveTheVehicleInfoActivity.this, ChooseBrandActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbar_right_icon:

                // validateInput must run first, because it fills the snapshot fields read below.
                if (validateInput()) {

                    params = new HashMap<>();
                    if (pageMode == PAGE_MODE_REGISTER) {
                        params.put("car_nick_name", carNickName);
                    }
                    params.put("car_brand_id", carBrandId);
                    params.put("car_model_id", carModelId);
                    params.put("car_year_id", carYearId);
                    params.put("car_configuration_id", carConfigurationId);

                    params.put("vehicle_license_url", vehicleLicenseUrl);

                    params.put("mileage", mileageText);
                    params.put("buy_time", buyTimeText);
                    params.put("insurance_expire", insuranceExpireText);
                    // The plate number is optional and trimmed; the other texts are sent exactly
                    // as displayed.
                    params.put("carNumber", mEitDrivingCarNumber.getText().toString().trim());

                    requestData(AppConstants.ApiUrls.perfectCarInfoUrl, params, ImproveResponse.class);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_improve_the_vehicle_info);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true, so every key is reported as handled without reaching super, except a
        // back press in perfect mode when no picker is showing.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            // While a picker is showing, back goes to the picker instead of leaving the page.
            if (timePicker != null && timePicker.f()) {
                timePicker.g();
            } else if (pageMode == PAGE_MODE_PERFECT) {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    /**
     * Runs on the main thread so the TextView can be updated directly; the values are read from
     * DisplayConfig's static fields, not from the event instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisplayConfig displayConfig) {
        brandName = DisplayConfig.name;
        carBrandId = DisplayConfig.width;
        carModelId = DisplayConfig.height;
        carConfigurationId = DisplayConfig.radius;
        carYearId = DisplayConfig.padding;

        mTvBrandModels.setText(brandName);
    }
}
