// Stands in for the my-car part of the app's server: the car's home page, hot cities, binding the car's device by its QR code, live photos;
// and for the car's device itself (the Device methods below), which the tests call as the device would.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static server.Backend.map;

public class DevicePaths {

    /** The media types the device uploads: parking-guard photos, live photos, crash videos. */
    static final String GUARD_PHOTO = "1";
    static final String LIVE_PHOTO = "2";
    static final String CRASH_VIDEO = "3";

    /**
     * The car's device as the server knows it, and the device's own part: what a test calls as the device
     * would (online, cameras, guardPhoto, crashVideo, usedData). The QR code on the device holds its IMEI.
     */
    public static class Device {
        public final String imei;
        private final Backend b;
        volatile boolean online = true;
        volatile Integer front;
        volatile Integer back;
        volatile boolean cloudSync;
        volatile Backend.User owner;
        /** What the device uploaded, oldest first: id, mediaType, mediaUrl, thumbnailUrl, date, size, read. */
        final List<Map<String, Object>> media = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
        /** Live-photo requests by reqNo: status, frontPhoto, backPhoto. */
        final Map<String, Map<String, Object>> photoRequests = new ConcurrentHashMap<>();

        Device(Backend b, String imei) {
            this.b = b;
            this.imei = imei;
        }

        /** The device goes on or off line (its SIM has signal or not). */
        public void online(boolean online) {
            this.online = online;
        }

        /** What the front and back cameras see, one colour each (RGB); null for a camera that gives no picture. */
        public void cameras(Integer frontRgb, Integer backRgb) {
            front = frontRgb;
            back = backRgb;
        }

        /** The cloud-sync setting the device got from the server. */
        public boolean cloudSync() {
            return cloudSync;
        }

        /** The parked car was disturbed: the device uploads a photo of that colour taken at date (ms); returns its id. */
        public int guardPhoto(int rgb, long date) throws IOException {
            String path = b.saveFile("guard.png", Backend.picture(rgb, 320, 240));
            return add(GUARD_PHOTO, path, path, date, 0);
        }

        /**
         * The car was hit: the device records a clip of that many kilobytes (its frames one colour) and uploads it
         * with a thumbnail, but only while cloud sync is on; returns its id, or -1 when it keeps it on its own card.
         */
        public int crashVideo(int rgb, long date, int kilobytes) throws IOException {
            if (!cloudSync) {
                return -1;
            }
            byte[] clip = new byte[kilobytes * 1024];
            // The clip is the colour's three bytes repeated and not an encoded video, though it is
            // saved as crash.mp4, so only its size (kilobytes × 1024 bytes) stands for a real
            // recording.
            for (int i = 0; i < clip.length; i++) {
                clip[i] = (byte) (rgb >> (8 * (i % 3)));
            }
            return add(CRASH_VIDEO, b.saveFile("crash.mp4", clip), b.saveFile("crash.png", Backend.picture(rgb, 160, 120)), date, clip.length);
        }

        /** The device used that many MB of mobile data: counted against its owner's paid plans still in force, oldest first. */
        public void usedData(int megabytes) {
            List<Map<String, Object>> orders = OrderPaths.orders(owner);
            String today = LocalDate.now().toString();
            synchronized (orders) {
                for (int i = orders.size() - 1; i >= 0 && megabytes > 0; i--) {
                    Map<String, Object> order = orders.get(i);
                    if (OrderPaths.inForce(order, today)) {
                        int used = (Integer) order.getOrDefault("usedValue", 0);
                        int taken = Math.min(megabytes, (Integer) order.get("flowValue") - used);
                        order.put("usedValue", used + taken);
                        megabytes -= taken;
                    }
                }
            }
        }

        int add(String type, String path, String thumbnail, long date, long size) {
            int id = b.<AtomicInteger>kept("mediaIds", () -> new AtomicInteger(1000)).incrementAndGet();
            media.add(map("id", id, "mediaType", type, "mediaUrl", b.url(path), "thumbnailUrl", b.url(thumbnail),
                    "date", date, "size", size, "read", false));
            return id;
        }
    }

    public static void addTo(final Backend b) {
        b.on("/member/car/detailV2", call -> {
            Backend.User user = call.user();
            Device device = bound(b, user);
            double km = todayKm(user);
            int beaten = 0;
            for (Device other : devices(b).values()) {
                Backend.User owner = other.owner;
                if (owner != null && owner != user && todayKm(owner) < km) {
                    beaten++;
                }
            }
            JsonObject brand = CarPaths.find(b, "brands", (Integer) user.car.getOrDefault("carBrandId", 0));
            Map<String, Object> vo = map("active", device != null, "beatFriendCount", beaten,
                    "carBrandName", user.car.getOrDefault("carBrandName", ""), "carBrandUrl", brand == null ? "" : b.url(brand.get("logo").getAsString()),
                    "carModelName", user.car.getOrDefault("carModelName", ""), "imei", device == null ? "" : device.imei,
                    "todayMileage", String.format("%.1f", km));
            return map("myCarDetailVo", vo, "shareUrl", b.h5Url() + "/ohmycar/share",
                    "guardUnRead", unread(device, GUARD_PHOTO), "crashUnRead", unread(device, CRASH_VIDEO));
        });

        b.on("/ohmycar/shareInfo", call -> {
            Backend.User user = call.user();
            String car = user.car.getOrDefault("carBrandName", "") + "" + user.car.getOrDefault("carModelName", "");
            String words = car.isEmpty() ? "快来看看我的爱车" : String.format("我的%s今天行驶了%.1f公里", car, todayKm(user));
            return map("data", map("shareInfo", map("words", words, "picUrl", "")));
        });

        b.on("/hotCity", call -> {
            call.user();
            List<Object> cities = new ArrayList<>();
            for (JsonElement element : b.data().getAsJsonArray("hotCities")) {
                JsonObject city = element.getAsJsonObject();
                cities.add(map("id", city.get("id").getAsInt(), "name", city.get("name").getAsString()));
            }
            return map("data", map("hotCity", cities));
        });

        b.on("/remoteCarOp/activeDevice", call -> {
            Backend.User user = call.user();
            Device device = devices(b).get(call.need("scanCode", "请扫描设备二维码"));
            if (device == null) {
                throw new Backend.Fail("无法识别的设备二维码");
            }
            synchronized (device) {
                if (device.owner != null && device.owner != user) {
                    throw new Backend.Fail("该设备已被其他用户绑定");
                }
                if (user.props.containsKey("imei") && !device.imei.equals(user.props.get("imei"))) {
                    throw new Backend.Fail("您已绑定其他设备，请先解除绑定");
                }
                device.owner = user;
                user.props.put("imei", device.imei);
            }
            b.log("device " + device.imei + " bound to member " + user.memberId);
            return map("data", map("deviceId", device.imei));
        });

        b.on("/remoteCarOp/unActiveDevice", call -> {
            Backend.User user = call.user();
            Device device = need(b, user);
            synchronized (device) {
                device.owner = null;
                user.props.remove("imei");
            }
            b.log("device " + device.imei + " unbound from member " + user.memberId);
            return map();
        });

        // The server asks the device for a photo of each camera; the device takes and uploads them at once (when online).
        b.on("/remoteCarOp/takePhoto", call -> {
            Device device = need(b, call.user());
            if (!device.online) {
                throw new Backend.Fail("设备不在线，无法拍照");
            }
            String reqNo = Backend.digits(10);
            Map<String, Object> request = map("status", "uploading", "frontPhoto", "", "backPhoto", "");
            device.photoRequests.put(reqNo, request);
            if (device.front != null || device.back != null) {
                long now = System.currentTimeMillis();
                for (String side : new String[]{"frontPhoto", "backPhoto"}) {
                    Integer rgb = "frontPhoto".equals(side) ? device.front : device.back;
                    if (rgb != null) {
                        String path = b.saveFile("live.png", Backend.picture(rgb, 640, 480));
                        device.add(LIVE_PHOTO, path, path, now, 0);
                        request.put(side, b.url(path));
                    }
                }
                request.put("status", "finished");
            }
            return map("data", map("reqNo", reqNo));
        });

        b.on("/remoteCarOp/getTempPhoto", call -> {
            Device device = need(b, call.user());
            Map<String, Object> request = device.photoRequests.get(call.need("reqNo", "缺少请求编号"));
            if (request == null) {
                throw new Backend.Fail("拍照请求不存在");
            }
            return map("data", request);
        });
    }

    // ---- the device's part ----

    /** The device with this IMEI switched on: from now on the server knows it (e.g. by the QR code on it). */
    public static Device device(Backend b, String imei) {
        return devices(b).computeIfAbsent(imei, key -> new Device(b, key));
    }

    static Map<String, Device> devices(Backend b) {
        return b.kept("devices", ConcurrentHashMap<String, Device>::new);
    }

    /** The user's bound device, or null. */
    static Device bound(Backend b, Backend.User user) {
        Object imei = user.props.get("imei");
        return imei == null ? null : devices(b).get(imei);
    }

    /** The user's bound device, which must be there. */
    static Device need(Backend b, Backend.User user) {
        Device device = bound(b, user);
        if (device == null) {
            throw new Backend.Fail("请先绑定设备");
        }
        return device;
    }

    private static int unread(Device device, String type) {
        int count = 0;
        if (device != null) {
            synchronized (device.media) {
                for (Map<String, Object> item : device.media) {
                    if (type.equals(item.get("mediaType")) && !(Boolean) item.get("read")) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** The length of today's track (MapPaths keeps the tracks the device uploads), in km. */
    @SuppressWarnings("unchecked")
    static double todayKm(Backend.User user) {
        Map<String, double[]> tracks = (Map<String, double[]>) user.props.get("tracks");
        double[] track = tracks == null ? null : tracks.get(LocalDate.now().toString());
        return track == null ? 0 : MapPaths.kilometres(track);
    }
}
