// Stands in for the member part of the app's server: the Mine page, the profile, nickname, sex, real-name verification, password, logout, settings, feedback and the app's versions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.Backend.map;

public class MemberPaths {

    /** Real-name status as the app reads it: not applied, rejected, pending, passed. */
    static final int NOT_APPLIED = -2, REJECTED = -1, PENDING = 0, PASSED = 1;

    public static void addTo(final Backend b) {
        final Map<String, String> apks = new ConcurrentHashMap<>();

        b.on("/member/index", call -> {
            Backend.User user = call.user();
            String imei = (String) user.props.get("imei");
            return map("memberIndex", map("mobile", user.mobile, "avatar", b.url(user.avatar), "imei", imei,
                    "active", imei != null && !imei.isEmpty(), "realNameStatus", realName(user).get("status"),
                    "haveUnpayedOrder", Boolean.TRUE.equals(user.props.get("haveUnpayedOrder")),
                    "packageAccess", Boolean.TRUE.equals(user.props.get("packageAccess")),
                    "quickFixAccess", Boolean.TRUE.equals(user.props.get("quickFixAccess"))));
        });

        b.on("/member/account/information", call -> {
            Backend.User user = call.user();
            return map("memberAccount", map("avatar", b.url(user.avatar), "mobile", user.mobile,
                    "nickName", user.props.getOrDefault("nickName", ""), "realName", user.props.getOrDefault("realName", ""),
                    "sex", user.props.getOrDefault("sex", -1)));
        });

        b.on("/member/update/nickname", call -> {
            Backend.User user = call.user();
            String nickName = call.need("nickname", "昵称不能为空");
            if (nickName.length() > 20) {
                throw new Backend.Fail("昵称不能超过20个字");
            }
            user.props.put("nickName", nickName);
            return map();
        });

        b.on("/member/update/sex", call -> {
            Backend.User user = call.user();
            int sex = call.intParam("sex", -1);
            if (sex != 0 && sex != 1) {
                throw new Backend.Fail("请选择性别");
            }
            user.props.put("sex", sex);
            return map();
        });

        b.on("/member/view/idcard", call -> {
            Map<String, Object> auth = realName(call.user());
            return map("realNameAuth", map("status", auth.get("status"), "url", b.url((String) auth.get("path"))));
        });

        b.on("/member/upload/idcard", call -> {
            Backend.User user = call.user();
            Backend.Upload file = call.files.get("file");
            if (file == null || file.data.length == 0) {
                throw new Backend.Fail("请选择身份证照片");
            }
            String path = b.saveFile(file.name, file.data);
            uploads(user).add(path);
            return map("path", path, "url", b.url(path));
        });

        b.on("/member/apply/idcard", call -> {
            Backend.User user = call.user();
            String path = call.need("path", "请上传身份证照片");
            if (!uploads(user).contains(path)) {
                throw new Backend.Fail("请上传身份证照片");
            }
            Map<String, Object> auth = realName(user);
            synchronized (auth) {
                int status = (Integer) auth.get("status");
                if (status == PENDING || status == PASSED) {
                    throw new Backend.Fail(status == PENDING ? "实名认证审核中" : "已通过实名认证");
                }
                auth.put("status", PENDING);
                auth.put("path", path);
            }
            b.log("real-name application of member " + user.memberId + ": " + path);
            return map();
        });

        b.on("/member/update/password", call -> {
            Backend.User user = call.user();
            String oldPassword = call.need("old_password", "请输入原密码");
            String newPassword = call.need("new_password", "请输入新密码");
            if (!oldPassword.equals(user.password)) {
                throw new Backend.Fail("原密码错误");
            }
            if (!newPassword.equals(call.param("confirm_password"))) {
                throw new Backend.Fail("两次输入的密码不一致");
            }
            user.password = newPassword;
            return map();
        });

        b.on("/loginout", call -> {
            Backend.User user = call.user();
            b.dropToken(call.param("token"));
            b.log("member " + user.memberId + " logged out");
            return map();
        });

        b.on("/member/get/attention", call -> {
            Backend.User user = call.user();
            return map("attention", map("travelingTrack", user.props.getOrDefault("travelingTrack", 1),
                    "systemMessage", user.props.getOrDefault("systemMessage", 1)));
        });

        b.on("/member/update/attention", call -> {
            Backend.User user = call.user();
            int type = call.intParam("type", -1);
            int status = call.intParam("status", -1);
            if ((type != 0 && type != 1) || (status != 0 && status != 1)) {
                throw new Backend.Fail("参数错误");
            }
            user.props.put(type == 1 ? "travelingTrack" : "systemMessage", status);
            return map();
        });

        b.on("/member/refer/feedback", call -> {
            Backend.User user = call.user();
            String content = call.need("content", "反馈不能为空");
            List<Object> feedback = user.list("feedback");
            synchronized (feedback) {
                feedback.add(map("content", content, "versionModel", call.param("versionModel"), "time", System.currentTimeMillis()));
            }
            b.log("feedback of member " + user.memberId + ": " + content);
            return map();
        });

        // The newest of the releases in the data; forced when any release newer than the caller's is.
        b.on("/version", call -> {
            call.user();
            String current = call.need("version", "版本号不能为空");
            JsonObject newest = null;
            boolean force = false;
            JsonArray releases = b.data().getAsJsonArray("appVersions");
            synchronized (releases) {
                for (JsonElement element : releases) {
                    JsonObject release = element.getAsJsonObject();
                    String version = release.get("version").getAsString();
                    if (compare(version, current) > 0 && release.get("forceUpdate").getAsInt() == 1) {
                        force = true;
                    }
                    if (newest == null || compare(version, newest.get("version").getAsString()) > 0) {
                        newest = release;
                    }
                }
            }
            if (newest == null) {
                throw new Backend.Fail("没有版本信息");
            }
            String version = newest.get("version").getAsString();
            boolean update = compare(version, current) > 0;
            String apk = apks.computeIfAbsent(version, v -> apk(b, v));
            return map("data", map("version", version, "updateLog", newest.get("updateLog").getAsString(),
                    "forceUpdate", update && force ? 1 : 0, "downloadUrl", b.url(apk), "update", update));
        });
    }

    /** The operator publishes a release: it joins the server's data, so /version offers it. */
    public static JsonObject release(Backend b, String version, String updateLog, int forceUpdate) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("updateLog", updateLog);
        release.addProperty("forceUpdate", forceUpdate);
        JsonArray releases = b.data().getAsJsonArray("appVersions");
        synchronized (releases) {
            releases.add(release);
        }
        return release;
    }

    /** The operator withdraws a release. */
    public static void withdraw(Backend b, JsonObject release) {
        JsonArray releases = b.data().getAsJsonArray("appVersions");
        synchronized (releases) {
            releases.remove(release);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> realName(Backend.User user) {
        return (Map<String, Object>) user.props.computeIfAbsent("realNameAuth", key -> new ConcurrentHashMap<String, Object>(map("status", NOT_APPLIED)));
    }

    private static List<String> uploads(Backend.User user) {
        return user.list("idcardUploads");
    }

    /** Compares dotted version names number by number: 1.10 is newer than 1.9. */
    static int compare(String x, String y) {
        String[] xs = x.split("\\."), ys = y.split("\\.");
        for (int i = 0; i < Math.max(xs.length, ys.length); i++) {
            int a = i < xs.length ? number(xs[i]) : 0, c = i < ys.length ? number(ys[i]) : 0;
            if (a != c) {
                return a < c ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The release's package, an APK (a zip) that names its version, kept and served by the server. */
    private static String apk(Backend b, String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The package holds only assets/version.txt: unlike a real Android APK, it has no
            // AndroidManifest.xml, no code and no signature, so a device cannot install it, and
            // only the file name and that entry carry the version.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return b.saveFile("OhMyCar(V" + version + ").apk", bytes.toByteArray());
        } catch (IOException e) {
            throw new Backend.Fail("安装包生成失败: " + e);
        }
    }
}
