package cn.taltatra.mycar;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.taltatra.mycar.activity.ChooseYearConfigurationActivity;
import cn.taltatra.mycar.activity.ImproveTheVehicleInfoActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.event.DisplayConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.type;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 the car info after register, J8 brand and model, J9 year and configuration. */
@RunWith(RobolectricTestRunner.class)
public class CarInfoTest {

    private Backend backend;
    private Backend.User user;

    /** Registered and logged in, as J4 leaves it. */
    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn();
        ImproveTheVehicleInfoActivity.setPageMode(100);
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The clickable view showing the text in the list, laid out as on a phone screen; or null. */
    static View row(View list, String text) {
        if (list instanceof RecyclerView) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        List<View> views = new ArrayList<>();
        views.add(list);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View && view != list) {
                    view = (View) view.getParent();
                }
                return view;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        return null;
    }

    static View waitFor(RecyclerView list, String text) throws InterruptedException {
        until(text, () -> row(list, text) != null);
        return row(list, text);
    }

    /** J8 and J9 from the car info screen: brand, model, then year and configuration. */
    static void pickCar(Activity improve, String brand, String model, String configuration) throws Exception {
        click(improve, R.id.tv_brand_models);
        Activity brands = next(improve);
        RecyclerView brandList = (RecyclerView) brands.findViewById(R.id.recycler_view);
        click(waitFor(brandList, brand));
        click(waitFor((RecyclerView) brands.findViewById(R.id.recycler_car), model));
        Activity years = next(brands);
        assertEquals(ChooseYearConfigurationActivity.class, years.getClass());
        click(waitFor((RecyclerView) years.findViewById(R.id.recycler_configuration_car), configuration));
        assertTrue(years.isFinishing());
        assertTrue(brands.isFinishing());
    }

    /** The purchase or insurance month through the picker. */
    static void pickMonth(Activity improve, int field, int year, int month) {
        click(improve, field);
        List<NumberPicker> wheels = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(improve.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof NumberPicker) {
                wheels.add((NumberPicker) views.get(i));
            } else if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
                }
            }
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        click(improve, R.id.tv_comfirm);
    }

    /** The album holds one picture, as the phone's media store would give it. */
    static File albumPicture() throws Exception {
        File file = new File(Server.picture("licence.png", 0));
        ShadowContentResolver.registerProviderInternal("media", new Server.Rows("image/png", new Object[]{file.getPath()}));
        return file;
    }

    @Test
    public void j7CarInfoAfterRegisterShowsTheMemberNumber() throws Exception {
        albumPicture();
        Activity improve = open(ImproveTheVehicleInfoActivity.class);
        type(improve, R.id.edit_car_name, "小白");
        pickCar(improve, "奥迪", "A4L", "30周年年型 40 TFSI 进取型");
        assertEquals("奥迪 30周年年型 40 TFSI 进取型", text(improve, R.id.tv_brand_models));
        pickMonth(improve, R.id.tv_time_for_buy_car, 2016, 5);
        assertEquals("2016年05月", text(improve, R.id.tv_time_for_buy_car));
        type(improve, R.id.edit_driving_mileage, "12000");
        pickMonth(improve, R.id.tv_insurance_maturity_date, 2030, 3);

        Server.pickFromAlbum(improve, R.id.rv_vehicle_license_photo, 2);
        until("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        click(improve, R.id.toolbar_right_icon);
        until("the success panel", () -> improve.findViewById(R.id.lv_register_success).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(user.memberId), text(improve, R.id.tv_register_number));
        assertEquals(10101, user.car.get("carConfigurationId"));
        assertEquals("2030年03月", user.car.get("insuranceExpire"));
        assertNotNull(user.car.get("vehicleLicenseUrl"));
        click(improve, R.id.button_to_mycar);
        assertEquals(TabMainActivity.class.getName(), shadowOf(improve).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j7NeedsEachRequiredFieldAndEditingKeepsTheConfiguration() throws Exception {
        Activity improve = open(ImproveTheVehicleInfoActivity.class);
        assertNull(((Toolbar) improve.findViewById(R.id.tool_bar)).getNavigationIcon());
        String[] missing = {"请输入昵称", "请选择品牌车型", "请选择购车时间", "请输入行驶里程", "请选择保险到期日"};
        for (int i = 0; i < missing.length; i++) {
            click(improve, R.id.toolbar_right_icon);
            assertEquals(missing[i], toast());
            if (i == 0) {
                type(improve, R.id.edit_car_name, "小白");
            } else if (i == 1) {
                EventBus.getDefault().post(new DisplayConfig("宝马 320i 时尚型", 2, 201, 2018, 20102));
            } else if (i == 2) {
                pickMonth(improve, R.id.tv_time_for_buy_car, 2018, 1);
            } else if (i == 3) {
                type(improve, R.id.edit_driving_mileage, "300");
            } else {
                pickMonth(improve, R.id.tv_insurance_maturity_date, 2029, 12);
            }
        }
        click(improve, R.id.toolbar_right_icon);
        until("the success panel", () -> improve.findViewById(R.id.lv_register_success).getVisibility() == View.VISIBLE);

        ImproveTheVehicleInfoActivity.setPageMode(110);
        Activity edit = open(ImproveTheVehicleInfoActivity.class);
        until("the car's details", () -> "300".equals(text(edit, R.id.edit_driving_mileage)));
        assertNotNull(((Toolbar) edit.findViewById(R.id.tool_bar)).getNavigationIcon());
        assertEquals("宝马3系320i 时尚型", text(edit, R.id.tv_brand_models));
        type(edit, R.id.edit_driving_mileage, "900");
        click(edit, R.id.toolbar_right_icon);
        until("saved", edit::isFinishing);
        assertEquals("900", user.car.get("mileage"));
        assertEquals(20102, user.car.get("carConfigurationId"));
    }

    @Test
    public void j8HotBrandsAndTheSideBar() throws Exception {
        Activity improve = open(ImproveTheVehicleInfoActivity.class);
        click(improve, R.id.tv_brand_models);
        Activity brands = next(improve);
        RecyclerView brandList = (RecyclerView) brands.findViewById(R.id.recycler_view);
        waitFor(brandList, "热门品牌");
        View sideBar = brands.findViewById(R.id.side_view);
        sideBar.layout(0, 0, 40, 2700);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 350, 0));
        brandList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        brandList.layout(0, 0, 1080, 400);
        View first = brandList.getLayoutManager().findViewByPosition(((LinearLayoutManager) brandList.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("D", ((TextView) first.findViewById(R.id.car_tip)).getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 2650, 0));
        row(brandList, "热门品牌");

        click(row(brandList.findViewById(R.id.flexbox_layout), "奥迪"));
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        row(brandList.findViewById(R.id.flexbox_layout), "大众").performClick();
        RecyclerView cars = (RecyclerView) brands.findViewById(R.id.recycler_car);
        waitFor(cars, "途观L");
        assertNull("the models of the brand tapped before come late and are left out", row(cars, "A4L"));
        click(row(cars, "帕萨特"));
        Activity years = next(brands);
        waitFor((RecyclerView) years.findViewById(R.id.recycler_configuration_car), "2017款");
        click(row((RecyclerView) years.findViewById(R.id.recycler_configuration_car), "280TSI DSG 尊荣版"));
        assertEquals("大众 280TSI DSG 尊荣版", text(improve, R.id.tv_brand_models));
    }
}
