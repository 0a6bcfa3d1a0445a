// Stands in for the account part of the app's server: configuration, image and SMS codes, register, login, forgotten password, uploads.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import static server.Backend.map;

public class AccountPaths {

    /** Lit segments a..g of each digit, a seven-segment display. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    public static void addTo(final Backend b) {
        b.on("/member/configuration", call -> map("tianH5", b.h5Url()));

        b.on("/getImageCode", call -> {
            String code = Backend.digits(4);
            b.putImageCode(call.param("deviceId"), code);
            String path = b.saveFile("code.png", picture(code));
            return map("data", map("imageUrl", b.url(path)));
        });

        b.on("/send/verification/code", call -> {
            String mobile = call.need("mobile", "手机号码不能为空");
            String imageCode = call.need("imageCode", "请输入验证码");
            String deviceId = call.param("deviceId");
            if (!imageCode.equals(b.lastImageCode(deviceId))) {
                throw new Backend.Fail("图形验证码错误");
            }
            boolean registered = b.userByMobile(mobile) != null;
            if ("1".equals(call.param("type")) && registered) {
                throw new Backend.Fail("该手机号已注册");
            }
            if ("2".equals(call.param("type")) && !registered) {
                throw new Backend.Fail("该手机号未注册");
            }
            b.useImageCode(deviceId, imageCode);
            b.putSmsCode(mobile, Backend.digits(6));
            return map();
        });

        b.on("/register", call -> {
            String mobile = call.need("mobile", "手机号码不能为空");
            String code = call.need("code", "验证码不能为空");
            String password = call.need("password", "密码不能为空");
            if (b.userByMobile(mobile) != null) {
                throw new Backend.Fail("该手机号已注册");
            }
            if (!b.useSmsCode(mobile, code)) {
                throw new Backend.Fail("短信验证码错误");
            }
            Backend.User user = b.addUser(mobile, password);
            return map("sid", user.sid, "token", b.newToken(user));
        });

        b.on("/dologin", call -> {
            String mobile = call.need("mobile", "手机号码不能为空");
            String password = call.need("password", "密码不能为空");
            Backend.User user = b.userByMobile(mobile);
            if (user == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            if (!password.equals(user.password)) {
                throw new Backend.Fail("密码错误");
            }
            return map("sid", user.sid, "token", b.newToken(user), "avatar", b.url(user.avatar));
        });

        b.on("/member/forget/password", call -> {
            String mobile = call.need("mobile", "手机号码不能为空");
            String code = call.need("code", "验证码不能为空");
            String password = call.need("new_password", "密码不能为空");
            Backend.User user = b.userByMobile(mobile);
            if (user == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            if (!password.equals(call.param("confirm_password"))) {
                throw new Backend.Fail("两次输入的密码不一致");
            }
            if (!b.useSmsCode(mobile, code)) {
                throw new Backend.Fail("短信验证码错误");
            }
            user.password = password;
            return map();
        });

        // The app sends the cropped avatar as crop.png; any other picture (the vehicle licence) is only kept.
        b.on("/member/upload/avatar", call -> {
            Backend.User user = call.user();
            Backend.Upload file = call.files.get("file");
            if (file == null || file.data.length == 0) {
                throw new Backend.Fail("请选择图片");
            }
            String path = b.saveFile(file.name, file.data);
            if ("crop.png".equals(file.name)) {
                user.avatar = path;
            }
            return map("path", path, "url", b.url(path));
        });
    }

    /** A PNG of the code's digits, drawn as seven-segment figures with a little noise. */
    static byte[] picture(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Random random = new Random();
        BufferedImage image = new BufferedImage(24 + 30 * code.length(), 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0xB0BCCB));
        for (int i = 0; i < 4; i++) {
            g.drawLine(random.nextInt(image.getWidth()), random.nextInt(50), random.nextInt(image.getWidth()), random.nextInt(50));
        }
        g.setColor(new Color(0x1F3B63));
        for (int i = 0; i < code.length(); i++) {
            int x = 14 + 30 * i;
            int y = 8 + random.nextInt(5);
            String lit = SEGMENTS[code.charAt(i) - '0'];
            if (lit.indexOf('a') >= 0) g.fillRect(x + 3, y, 14, 3);
            if (lit.indexOf('b') >= 0) g.fillRect(x + 17, y + 3, 3, 14);
            if (lit.indexOf('c') >= 0) g.fillRect(x + 17, y + 20, 3, 14);
            if (lit.indexOf('d') >= 0) g.fillRect(x + 3, y + 34, 14, 3);
            if (lit.indexOf('e') >= 0) g.fillRect(x, y + 20, 3, 14);
            if (lit.indexOf('f') >= 0) g.fillRect(x, y + 3, 3, 14);
            if (lit.indexOf('g') >= 0) g.fillRect(x + 3, y + 17, 14, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
