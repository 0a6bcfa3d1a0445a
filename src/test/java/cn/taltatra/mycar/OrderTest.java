/*
 * Drives the app's order, payment and data-usage screens end to end under Robolectric against the
 * in-process backend, starting each test from a logged-in member whose package and quick-fix
 * services are switched on. Tests create orders either through the screens or by POSTing to the
 * backend directly, then check both what the screens show and what the server stored in the
 * member's props ("orders", "haveUnpayedOrder"). Screens are chained by taking the intent an
 * activity started and launching it, and every wait polls with until so that answers arriving on
 * other threads land before the assertions. The @After settle lets outstanding requests finish
 * while this test's screens still exist.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.taltatra.mycar.activity.FlowListActivity;
import cn.taltatra.mycar.activity.OrderListActivity;
import cn.taltatra.mycar.activity.PackageOrderActivity;
import cn.taltatra.mycar.activity.PayWayActivity;
import cn.taltatra.mycar.activity.PoiOilListActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.wxapi.WXEntryActivity;
import cn.taltatra.mycar.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.DevicePaths;
import server.OrderPaths;

import static cn.taltatra.mycar.CarInfoTest.row;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 orders, J41 data packages, J42 pay, J43 data usage, J44 the old order list, J47 and J48 the WeChat results. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Started once per sandbox by Server.backend(); the tests read and change the member's
     * server-side state through it and through user.
     */
    private Backend backend;
    private Backend.User user;

    /** Logged in, the paid services opened to the member by the operator (server flags no path sets). */
    @Before
    public void setUp() throws Exception {
        // This comes first so the app's URL constants point at the test server and the test gets a
        // fresh EventBus; loggedIn then adds the member to that same backend.
        backend = Server.backend();
        user = Server.loggedIn();
        // The backend reads these props when it answers, so a test can flip them to false mid-test
        // to reach the refused paths, as j40 and j42 do.
        user.props.put("packageAccess", true);
        user.props.put("quickFixAccess", true);
    }

    @After
    public void settle() throws Exception {
        // Lets any requests still in flight finish now, rather than landing during the next test's
        // start.
        Server.settle();
    }

    /** The device switched on and bound as the QR scan binds it: the app's request to /remoteCarOp/activeDevice. */
    private void bindDevice() throws Exception {
        // The assertion confirms that the bind reached the member's props, which the order entry
        // and the pay requests depend on; without it, j40NeedsABoundDeviceAndAnAccess shows that
        // only a toast appears.
        DevicePaths.Device device = MyCarTest.bound(backend);
        assertEquals(device.imei, user.props.get("imei"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders() {
        // The prop stays absent until the first order is created, so an empty list stands in and
        // size and isEmpty checks need no null test.
        List<Map<String, Object>> orders = (List<Map<String, Object>>) user.props.get("orders");
        return orders == null ? java.util.Collections.<Map<String, Object>>emptyList() : orders;
    }

    private Activity tab(int tabId) throws Exception {
        // A new TabMainActivity is opened on every call, so the second tab() in j40 reads the
        // member index again and sees the changed access flags.
        Activity tabs = open(TabMainActivity.class);
        click(tabs, tabId);
        return tabs;
    }

    /** Mine tab → 订单, once the member index shows the entry. */
    private Activity mineOrders() throws Exception {
        Activity tabs = tab(R.id.tab_mine);
        // The entry appears only after the member index has answered; a click before that would
        // hit a hidden view.
        until("the orders entry", () -> tabs.findViewById(R.id.order_ll).getVisibility() == View.VISIBLE);
        click(tabs, R.id.order_ll);
        return tabs;
    }

    /** The activity of this type that the given one starts (requests answer later), launched. */
    private static Activity opened(Activity from, Class<? extends Activity> type) throws Exception {
        // A one-element array, so that the lambda can keep the intent it found between polls.
        Intent[] found = {null};
        until(type.getSimpleName(), () -> {
            // Drains the started-activity queue, dropping intents that have no component or belong
            // to another class, and stops at the first match; dropped intents are gone, so a later
            // next(from) cannot see them.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return AppStart.open(found[0]);
    }

    private static RecyclerView orderList(Activity orders, int tab) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        // Index 0 is the quick-fix list and index 1 the package list, as j40 reads them; the
        // fragment's view must already exist, otherwise getView() is null and this throws.
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.order_recycle);
    }

    /** The service of this name on the car-service tab, once the list has come. */
    private static View service(Activity tabs, String name) throws InterruptedException {
        RecyclerView services = (RecyclerView) tabs.findViewById(R.id.service_Rv);
        // The grid is filled from a server answer, so the row is looked up again once it exists.
        until(name, () -> row(services, name) != null);
        return row(services, name);
    }

    /** Car service tab → 流量充值 → a package of the first group; returns the pay screen. */
    private Activity payScreen(String size) throws Exception {
        Activity tabs = tab(R.id.tab_car_service);
        click(service(tabs, "流量充值"));
        Activity packages = next(tabs);
        assertEquals(PackageOrderActivity.class, packages.getClass());
        RecyclerView list = (RecyclerView) packages.findViewById(R.id.recycle);
        // The package rows come from the server's seed, so the size label can appear some time
        // after the screen opens.
        until(size, () -> row(list, size) != null);
        click(row(list, size));
        return next(packages);
    }

    /** The pay-failure dialog shown on the pay screen. */
    private static Dialog payFailure(Activity pay) throws InterruptedException {
        // One-element holder, so the polling lambda can hand back the dialog it finds.
        Dialog[] shown = {null};
        until("the pay-failure dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                android.content.Context on = dialog.getContext();
                // A dialog's context may wrap the activity; unwrapping getBaseContext until this
                // pay screen is reached, or until the context is no longer a wrapper, keeps only
                // the dialogs that belong to this screen and ignores those of earlier screens.
                while (on != pay && on instanceof android.content.ContextWrapper) {
                    on = ((android.content.ContextWrapper) on).getBaseContext();
                }
                // The negative button marks the failure dialog; the loop has no break, so when
                // several dialogs match, the last one listed is kept.
                if (dialog.isShowing() && on == pay && dialog.findViewById(R.id.negativeTextRes) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void j40OrdersListBothKindsAndDeleteOne() throws Exception {
        bindDevice();
        // Creates a quick-fix order on the server and returns its number, which the list must show
        // after the order-number label.
        String quickFix = OrderPaths.bookQuickFix(backend, user, 2);
        // A package order created straight on the server, never paid, so the Mine tab has an
        // unpaid order to report.
        Server.post("/carService/packageOrder?payType=1&packageId=P90-6G&price=80.0&discountPrice=69.9");
        Activity tabs = mineOrders();
        // The entry's label switches to the unpaid text because that unpaid package order exists.
        assertEquals("待支付", text(tabs, R.id.order_tv));
        // opened is used instead of next, because the Mine tab may have started other intents
        // before the list.
        Activity orders = opened(tabs, PoiOilListActivity.class);

        RecyclerView quickFixes = orderList(orders, 0);
        until("the quick-fix order", () -> row(quickFixes, "订单编号：" + quickFix) != null);
        assertTrue(row(quickFixes, "小拇指汽车快修") != null);
        RecyclerView packages = orderList(orders, 1);
        until("the package order", () -> row(packages, "季度套餐") != null);
        assertTrue(row(packages, "待支付") != null);
        assertTrue(row(packages, "¥69.9") != null);

        // Deleting goes through the server: after the row disappears, the stored orders are empty
        // and the unpaid flag has gone back to false.
        click(row(packages, "删除"));
        until("the order deleted", () -> row(packages, "季度套餐") == null);
        assertTrue(orders().isEmpty());
        assertEquals(false, user.props.get("haveUnpayedOrder"));
    }

    @Test
    public void j40NeedsABoundDeviceAndAnAccess() throws Exception {
        Activity tabs = mineOrders();
        // No device is bound in this test, so the tap produces the bind toast only.
        until("the bind toast", () -> "请先绑定设备".equals(toast()));
        // Every intent started so far must lack a component, which proves that no screen was
        // opened.
        for (Intent i; (i = shadowOf(tabs).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }

        // With both services revoked, a newly opened tab reads the index again and removes the
        // entry entirely (GONE, not just INVISIBLE).
        user.props.put("packageAccess", false);
        user.props.put("quickFixAccess", false);
        Activity again = tab(R.id.tab_mine);
        until("the entry hidden", () -> again.findViewById(R.id.order_ll).getVisibility() == View.GONE);
    }

    @Test
    public void j41PackagesFromTheSeedOpenThePayScreen() throws Exception {
        // No device is bound here: listing packages and opening the pay screen need none.
        Activity pay = payScreen("6G");
        assertEquals(PayWayActivity.class, pay.getClass());
        assertEquals("季度套餐", text(pay, R.id.tv_title));
        assertEquals("90天内有效", text(pay, R.id.tv_time));
        assertEquals("6G", text(pay, R.id.net_flow));
        assertEquals("69.9元", text(pay, R.id.net_flow_price));
        // Showing the pay screen does not create an order; an order appears only once a pay way is
        // chosen.
        assertTrue(orders().isEmpty());
    }

    @Test
    public void j42AlipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        bindDevice();
        Activity pay = payScreen("3G");
        // The order is stored before the payment can answer, so after the failure it stays with
        // orderStatus "1" and the member is flagged as having an unpaid order.
        click(pay, R.id.alipay_tv);
        Dialog failure = payFailure(pay);
        assertEquals(1, orders().size());
        assertEquals("1", orders().get(0).get("orderStatus"));
        assertEquals("P90-3G", orders().get(0).get("packageId"));
        assertEquals(true, user.props.get("haveUnpayedOrder"));
        // The dialog's negative button closes the pay screen.
        click(failure.findViewById(R.id.negativeTextRes));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j42PayAgainByWechatFindsNoWechat() throws Exception {
        bindDevice();
        Server.post("/carService/packageOrder?payType=1&packageId=P180-12G&price=160.0&discountPrice=139.0");
        Activity tabs = mineOrders();
        Activity orders = opened(tabs, PoiOilListActivity.class);
        RecyclerView packages = orderList(orders, 1);
        until("the unpaid order", () -> row(packages, "支付") != null);
        // Paying again from the list opens a pay screen filled from the stored order, not from a
        // package row.
        click(row(packages, "支付"));
        Activity pay = next(orders);
        assertEquals("半年套餐", text(pay, R.id.tv_title));
        assertEquals("12G", text(pay, R.id.net_flow));
        // No WeChat app exists in the sandbox, so the attempt ends in a toast; the order stays
        // unpaid and its payType becomes 2.
        click(pay, R.id.weixing_pay_tv);
        until("no WeChat", () -> "无法启动微信支付，请确认已安装微信".equals(toast()));
        assertEquals(1, orders().size());
        assertEquals("1", orders().get(0).get("orderStatus"));
        assertEquals(2, orders().get(0).get("payType"));
    }

    @Test
    public void j42WithoutThePackageServiceTheOrderFails() throws Exception {
        Activity pay = payScreen("3G");
        // Access is revoked only after the pay screen is open, so the server refuses the order
        // request itself and nothing gets stored.
        user.props.put("packageAccess", false);
        click(pay, R.id.alipay_tv);
        payFailure(pay);
        assertEquals("未开通流量套餐服务", toast());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void j43NoPackageBoughtOffersTheRecharge() throws Exception {
        bindDevice();
        // This order is never paid, so the flow list treats it as nothing bought.
        Server.post("/carService/packageOrder?payType=2&packageId=P90-3G&price=45.0&discountPrice=39.9");
        Activity tabs = tab(R.id.tab_car_service);
        click(service(tabs, "流量查询"));
        Activity flow = next(tabs);
        assertEquals(FlowListActivity.class, flow.getClass());
        until("nothing bought", () -> row(flow.findViewById(R.id.flow_recycle), "您还未购买流量套餐") != null);
        View recharge = row(flow.findViewById(R.id.flow_recycle), "立即充值");
        assertEquals(View.VISIBLE, recharge.getVisibility());
        // The recharge row finishes the flow screen and opens the package screen in its place.
        click(recharge);
        assertTrue(flow.isFinishing());
        assertEquals(PackageOrderActivity.class, next(flow).getClass());
    }

    @Test
    public void j43APaidPlanShowsWhatTheDeviceUsed() throws Exception {
        DevicePaths.Device device = MyCarTest.bound(backend);
        Server.post("/carService/packageOrder?payType=2&packageId=P90-3G&price=45.0&discountPrice=39.9");
        // Marks the order paid on the server; the validity date becomes today plus 90 days for
        // this package.
        OrderPaths.paymentNotice(backend, user, (String) orders().get(0).get("orderNum"));
        // The package holds 3 G, i.e. 3072 M, so 3072 - 1024 leaves the "2048M" and the "3.00G"
        // total that the rows must show.
        device.usedData(1024);
        Activity tabs = tab(R.id.tab_car_service);
        click(service(tabs, "流量查询"));
        Activity flow = next(tabs);
        View rows = flow.findViewById(R.id.flow_recycle);
        until("the plan", () -> row(rows, "季度套餐") != null);
        assertNotNull(row(rows, "有效期至" + LocalDate.now().plusDays(90)));
        assertNotNull(row(rows, "总量3.00G"));
        assertNotNull(row(rows, "剩余2048M"));
    }

    /** The intent WeChat opens the app's entry activity with: the response's bundle and the SDK's check fields. */
    private static Intent fromWechat(Class<? extends Activity> entry, BaseResp resp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry);
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        intent.putExtras(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D41);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content string, version number and package name
        // that are put in the extras above, so all three must change together.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D41, "com.tencent.mm"));
        // The command type comes from the response, which lets one helper build both the share
        // result and the pay result.
        intent.putExtra("_wxapi_command_type", resp.getType());
        return intent;
    }

    @Test
    public void j44OldOrderListUnderItsTitleDeletesAnOrder() throws Exception {
        bindDevice();
        Server.post("/carService/packageOrder?payType=1&packageId=P90-6G&price=80.0&discountPrice=69.9");
        // The old list is opened directly, not through the tabs; it must show its own toolbar
        // title and a back icon.
        Activity list = open(OrderListActivity.class);
        assertEquals("订单", text(list, R.id.toolbar_title_tv));
        assertNotNull(((Toolbar) list.findViewById(R.id.tool_bar)).getNavigationIcon());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.order_recycle);
        until("the order", () -> row(rows, "季度套餐") != null);
        click(row(rows, "删除"));
        until("the order deleted", () -> row(rows, "季度套餐") == null);
        assertTrue(orders().isEmpty());
    }

    @Test
    public void j47ShareResultsToast() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // setup() runs the entry activity's full lifecycle, so it handles the intent, toasts and
        // finishes before the assertions.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(WXEntryActivity.class, resp)).setup().get();
        assertEquals("分享成功", toast());
        assertTrue(entry.isFinishing());
        // The same response object is reused with another code, and a new intent and a new entry
        // activity are built from it.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(WXEntryActivity.class, resp)).setup();
        assertEquals("取消分享", toast());
    }

    @Test
    public void j48PayResultReachesThePayScreen() throws Exception {
        Activity pay = payScreen("3G");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // A failed pay result: the entry activity toasts and finishes, and the result still has to
        // reach the pay screen, which is left open behind it.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(WXPayEntryActivity.class, resp)).setup().get();
        assertEquals("支付失败,应用未签名", toast());
        assertTrue(entry.isFinishing());
        // The pay screen shows its failure dialog but stays open, so the second result below can
        // still reach it.
        payFailure(pay);
        assertFalse(pay.isFinishing());

        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(WXPayEntryActivity.class, resp)).setup();
        until("bought", () -> "购买成功".equals(text(pay, R.id.toolbar_title_tv)));
        View panel = pay.findViewById(R.id.ll_success);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Translation 0 means the success panel has moved fully into place, not just been made
        // visible.
        assertEquals(0f, panel.getTranslationX(), 0f);
    }
}
