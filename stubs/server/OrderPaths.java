// Stands in for the orders-and-pay part of the app's server: data packages from the seed data, package orders, pay
// requests, data usage and quick-fix orders. No payment provider can reach it: an order becomes paid only through
// paymentNotice, a call that a test or the start makes as the provider would.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.Backend.map;

public class OrderPaths {

    /** orderStatus: 1 待支付, 2 交易成功, 3 交易关闭. */
    static final String UNPAID = "1";
    static final String PAID = "2";

    @SuppressWarnings("unchecked")
    public static void addTo(final Backend b) {
        b.on("/carService/packageList", call -> {
            call.user();
            List<Object> groups = new ArrayList<>();
            for (JsonElement group : b.data().getAsJsonArray("packageGroups")) {
                if (group.getAsJsonObject().getAsJsonArray("packages").size() > 0) {
                    groups.add(group);
                }
            }
            return map("data", map("groups", groups));
        });

        b.on("/carService/packageOrder", call -> {
            Backend.User user = call.user();
            if (!Boolean.TRUE.equals(user.props.get("packageAccess"))) {
                throw new Backend.Fail("未开通流量套餐服务");
            }
            int payType = payType(call);
            String packageId = call.need("packageId", "请选择套餐");
            JsonObject group = null;
            JsonObject chosen = null;
            for (JsonElement g : b.data().getAsJsonArray("packageGroups")) {
                for (JsonElement p : g.getAsJsonObject().getAsJsonArray("packages")) {
                    if (packageId.equals(p.getAsJsonObject().get("packageId").getAsString())) {
                        group = g.getAsJsonObject();
                        chosen = p.getAsJsonObject();
                    }
                }
            }
            if (chosen == null) {
                throw new Backend.Fail("套餐不存在");
            }
            if (!samePrice(call.param("price"), chosen.get("pirce").getAsDouble())
                    || !samePrice(call.param("discountPrice"), chosen.get("discountPrice").getAsDouble())) {
                throw new Backend.Fail("套餐价格已变动，请重新选择");
            }
            Map<String, Object> order = map(
                    "orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Backend.digits(6),
                    "type", String.valueOf(group.get("type").getAsInt()),
                    "packageId", packageId,
                    "packageName", group.get("title").getAsString(),
                    "detail", group.get("detail").getAsString(),
                    "price", chosen.get("discountPrice").getAsDouble(),
                    "flowValue", chosen.get("flowValue").getAsInt(),
                    "orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "startDate", "",
                    "endDate", "",
                    "orderStatus", UNPAID);
            orders(user).add(0, order);
            flagUnpaid(user);
            b.log("order " + order.get("orderNum") + " of member " + user.memberId + ": " + packageId + ", unpaid");
            return map("data", payData(b, order, payType));
        });

        b.on("/carService/rePay", call -> {
            Backend.User user = call.user();
            int payType = payType(call);
            Map<String, Object> order = order(user, call.need("orderNumber", "订单号不能为空"));
            if (!UNPAID.equals(order.get("orderStatus"))) {
                throw new Backend.Fail("该订单不是待支付订单");
            }
            return map("data", payData(b, order, payType));
        });

        b.on("/carService/deleteOrder", call -> {
            Backend.User user = call.user();
            Map<String, Object> order = order(user, call.need("orderTradeId", "订单号不能为空"));
            if (PAID.equals(order.get("orderStatus"))) {
                throw new Backend.Fail("交易成功的订单不能删除");
            }
            orders(user).remove(order);
            flagUnpaid(user);
            return map("data", order.get("orderNum"));
        });

        b.on("/carService/orderList", call -> {
            Backend.User user = call.user();
            List<Map<String, Object>> list;
            synchronized (orders(user)) {
                list = new ArrayList<>(orders(user));
            }
            return map("data", map("data", list));
        });

        b.on("/carService/quickFixOrderList", call -> {
            Backend.User user = call.user();
            List<Map<String, Object>> list;
            synchronized (quickFixOrders(user)) {
                list = new ArrayList<>(quickFixOrders(user));
            }
            return map("data", list);
        });

        // The data usage per plan: the member's paid orders still in force, each with what the device used of it.
        b.on("/carService/queryFlow", call -> {
            Backend.User user = call.user();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Map<String, Map<String, Object>> plans = new TreeMap<>();
            synchronized (orders(user)) {
                for (Map<String, Object> order : orders(user)) {
                    String type = (String) order.get("type");
                    if (!inForce(order, today)) {
                        continue;
                    }
                    String end = (String) order.get("endDate");
                    JsonObject group = group(b, type);
                    Map<String, Object> plan = plans.get(type);
                    if (plan == null) {
                        plan = map("title", group.get("title").getAsString(), "endTime", end,
                                "color", group.get("color").getAsInt(), "packages", new ArrayList<Object>());
                        plans.put(type, plan);
                    } else if (end.compareTo((String) plan.get("endTime")) > 0) {
                        plan.put("endTime", end);
                    }
                    Object used = order.get("usedValue");
                    ((List<Object>) plan.get("packages")).add(map("totalValue", order.get("flowValue"), "usedValue", used == null ? 0 : used));
                }
            }
            return map("data", map("flow", new ArrayList<>(plans.values())));
        });
    }

    /**
     * Stands in for the quick-fix H5 page (a car-service link, outside the app): the member books a quick fix at one of the
     * seed data's shops. Returns the order number.
     */
    public static String bookQuickFix(Backend b, Backend.User user, int shopId) {
        for (JsonElement row : b.data().getAsJsonArray("quickFixShops")) {
            JsonObject shop = row.getAsJsonObject();
            if (shop.get("id").getAsInt() == shopId) {
                String orderNo = "QF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Backend.digits(4);
                quickFixOrders(user).add(0, map("aliasName", shop.get("aliasName").getAsString(),
                        "areaName", shop.get("areaName").getAsString(), "addressName", shop.get("addressName").getAsString(),
                        "createdDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "orderNo", orderNo));
                return orderNo;
            }
        }
        throw new IllegalArgumentException("no quick-fix shop " + shopId);
    }

    /**
     * Stands in for the payment provider's notice to the server (Alipay or WeChat, outside the app): the order is paid.
     * Its plan runs from today for its group's days.
     */
    public static void paymentNotice(Backend b, Backend.User user, String orderNum) {
        Map<String, Object> order = order(user, orderNum);
        LocalDate today = LocalDate.now();
        order.put("orderStatus", PAID);
        order.put("startDate", today.toString());
        order.put("endDate", today.plusDays(group(b, (String) order.get("type")).get("days").getAsInt()).toString());
        flagUnpaid(user);
        b.log("order " + orderNum + " of member " + user.memberId + ": paid");
    }

    /** Whether the order is paid and its plan has not ended by today (yyyy-MM-dd). */
    static boolean inForce(Map<String, Object> order, String today) {
        return PAID.equals(order.get("orderStatus")) && today.compareTo((String) order.get("endDate")) <= 0;
    }

    /** Keeps the member's haveUnpayedOrder flag (the Mine tab's 待支付) in step with the orders. */
    static void flagUnpaid(Backend.User user) {
        boolean unpaid = false;
        synchronized (orders(user)) {
            for (Map<String, Object> order : orders(user)) {
                unpaid |= UNPAID.equals(order.get("orderStatus"));
            }
        }
        user.props.put("haveUnpayedOrder", unpaid);
    }

    static List<Map<String, Object>> orders(Backend.User user) {
        return user.list("orders");
    }

    static List<Map<String, Object>> quickFixOrders(Backend.User user) {
        return user.list("quickFixOrders");
    }

    private static Map<String, Object> order(Backend.User user, String orderNum) {
        synchronized (orders(user)) {
            for (Map<String, Object> order : orders(user)) {
                if (orderNum.equals(order.get("orderNum"))) {
                    return order;
                }
            }
        }
        throw new Backend.Fail("订单不存在");
    }

    private static JsonObject group(Backend b, String type) {
        for (JsonElement group : b.data().getAsJsonArray("packageGroups")) {
            if (type.equals(group.getAsJsonObject().get("type").getAsString())) {
                return group.getAsJsonObject();
            }
        }
        throw new Backend.Fail("套餐不存在");
    }

    /** 1 Alipay, 2 WeChat. */
    private static int payType(Backend.Call call) {
        int payType = call.intParam("payType", 0);
        if (payType != 1 && payType != 2) {
            throw new Backend.Fail("请选择支付方式");
        }
        return payType;
    }

    private static boolean samePrice(String sent, double price) {
        try {
            return Math.abs(Double.parseDouble(sent) - price) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * What the app hands to the pay SDK for the order: Alipay's order string, or WeChat's pay request. Both are signed
     * with a digest of their fields; only the provider's notice to the server could mark the order paid.
     */
    private static Map<String, Object> payData(Backend b, Map<String, Object> order, int payType) throws Exception {
        JsonObject payment = b.data().getAsJsonObject("payment");
        String amount = String.format("%.2f", (Double) order.get("price"));
        order.put("payType", payType);
        if (payType == 1) {
            // Unlike Alipay's app pay, where the order string is signed with the merchant's
            // private key and names its sign_type, this string carries only an unkeyed MD5 of its
            // own text, so Alipay would not accept it as a real order.
            String content = "app_id=" + payment.get("alipayAppId").getAsString()
                    + "&biz_content={\"out_trade_no\":\"" + order.get("orderNum") + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + order.get("packageName") + "\"}&method=alipay.trade.app.pay&charset=utf-8";
            return map("orderString", content + "&sign=" + digest(content));
        }
        // Unlike WeChat Pay, where prepayid comes back from the unified-order call and sign is an
        // MD5 over the sorted key=value pairs joined by & with the merchant key appended, here
        // prepayid is built from the order number and sign hashes the TreeMap's own text
        // ({appid=..., ...}) with no key.
        Map<String, Object> request = new TreeMap<>();
        request.put("appid", payment.get("wechatAppId").getAsString());
        request.put("partnerid", payment.get("wechatPartnerId").getAsString());
        request.put("prepayid", "wx" + order.get("orderNum"));
        request.put("package", "Sign=WXPay");
        request.put("noncestr", Backend.digits(16));
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.put("sign", digest(request.toString()).toUpperCase());
        request.put("packagex", request.get("package"));
        return request;
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }
}
