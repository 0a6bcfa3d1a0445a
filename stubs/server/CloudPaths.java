// Stands in for the cloud-storage part of the app's server: the photos and videos the car's device uploaded (DevicePaths.Device),
// their lists and deletion, the sizes of the crash videos, and the device's cloud-sync switch.
package server;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.Backend.map;
import static server.DevicePaths.CRASH_VIDEO;
import static server.DevicePaths.GUARD_PHOTO;
import static server.DevicePaths.LIVE_PHOTO;

public class CloudPaths {

    public static void addTo(final Backend b) {
        b.on("/mobile/cloudStorage/allPhotoList", call ->
                map("data", map("photos", list(DevicePaths.need(b, call.user()), false, GUARD_PHOTO, LIVE_PHOTO))));

        b.on("/mobile/cloudStorage/guardPhotoList", call ->
                map("data", map("photos", list(DevicePaths.need(b, call.user()), true, GUARD_PHOTO))));

        b.on("/mobile/cloudStorage/videoList", call ->
                map("data", map("videos", list(DevicePaths.need(b, call.user()), true, CRASH_VIDEO))));

        b.on("/mobile/cloudStorage/crashVideoList", call -> {
            DevicePaths.Device device = DevicePaths.need(b, call.user());
            List<Map<String, Object>> videos = list(device, true, CRASH_VIDEO);
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            long all = 0;
            long thisMonth = 0;
            for (Map<String, Object> video : videos) {
                long size = (Long) video.get("size");
                all += size;
                LocalDate day = java.time.Instant.ofEpochMilli((Long) video.get("date")).atZone(ZoneId.systemDefault()).toLocalDate();
                if (!day.isBefore(month)) {
                    thisMonth += size;
                }
            }
            boolean overflow = thisMonth > b.data().getAsJsonObject("cloudStorage").get("monthQuotaMB").getAsLong() * 1024 * 1024;
            return map("data", map("videos", videos), "allSize", megabytes(all), "monthSize", megabytes(thisMonth),
                    "overflow", overflow, "isOverflow", overflow);
        });

        // The pictures tab sends photoIds with their mediaTypes; each pair must name one of the device's photos.
        b.on("/mobile/cloudStorage/deletePhoto", call -> {
            DevicePaths.Device device = DevicePaths.need(b, call.user());
            List<String> ids = Arrays.asList(call.need("photoIds", "请选择照片").split(","));
            List<String> types = Arrays.asList(call.need("mediaTypes", "请选择照片").split(","));
            if (ids.size() != types.size()) {
                throw new Backend.Fail("照片与类型不符");
            }
            delete(device, ids, types);
            return map();
        });

        b.on("/mobile/cloudStorage/deleteCloudMedia", call -> {
            delete(DevicePaths.need(b, call.user()), Arrays.asList(call.need("mediaIds", "请选择文件").split(",")), null);
            return map();
        });

        // One photo of the cloud album published as a moment of the member (the app URL-encodes picUrl before the form does).
        b.on("/community/moments/pushHttp", call -> {
            Backend.User user = call.user();
            String picUrl = URLDecoder.decode(call.need("picUrl", "请选择图片"), "UTF-8");
            boolean found = false;
            for (Map<String, Object> photo : list(DevicePaths.need(b, user), false, GUARD_PHOTO, LIVE_PHOTO)) {
                found |= picUrl.equals(photo.get("mediaUrl"));
            }
            if (!found) {
                throw new Backend.Fail("图片不存在或已删除");
            }
            CommunityPaths.addMoment(b, user, "", Collections.singletonList(picUrl));
            return map();
        });

        b.on("/device/switch/check/video/status", call ->
                map("data", map("status", DevicePaths.need(b, call.user()).cloudSync)));

        // The setting goes to the device, so it needs the device on line.
        b.on("/device/switch/update/video/status", call -> {
            DevicePaths.Device device = DevicePaths.need(b, call.user());
            String status = call.param("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                throw new Backend.Fail("状态无效");
            }
            if (!device.online) {
                throw new Backend.Fail("设备不在线，设置失败");
            }
            device.cloudSync = "1".equals(status);
            return map("data", device.cloudSync ? "云同步已开启" : "云同步已关闭");
        });
    }

    /** The device's media of those types, newest first; marked read when the list is the one that shows them as new. */
    private static List<Map<String, Object>> list(DevicePaths.Device device, boolean markRead, String... types) {
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (device.media) {
            for (Map<String, Object> item : device.media) {
                if (Arrays.asList(types).contains(item.get("mediaType"))) {
                    items.add(0, map());
                    items.get(0).putAll(item);
                    if (markRead) {
                        item.put("read", true);
                    }
                }
            }
        }
        return items;
    }

    /** Removes each id (of the type at the same place, when types are given); none is removed unless all are found. */
    private static void delete(DevicePaths.Device device, List<String> ids, List<String> types) {
        synchronized (device.media) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> match = null;
                for (Map<String, Object> item : device.media) {
                    if (String.valueOf(item.get("id")).equals(ids.get(i).trim())
                            && (types == null || item.get("mediaType").equals(types.get(i).trim()))) {
                        match = item;
                    }
                }
                if (match == null) {
                    throw new Backend.Fail("文件不存在或已删除");
                }
                found.add(match);
            }
            for (Iterator<Map<String, Object>> it = device.media.iterator(); it.hasNext(); ) {
                if (found.contains(it.next())) {
                    it.remove();
                }
            }
        }
    }

    private static String megabytes(long bytes) {
        return String.format("%.1fM", bytes / 1024.0 / 1024.0);
    }
}
