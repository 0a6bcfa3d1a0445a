/*
 * Application subclass that acts as a process-wide holder for a static instance, a list of live
 * activities, the cached current user and the H5 page base address. onCreate registers the
 * instance and sets up LitePal and logging. initComponents is called separately; it starts image
 * loading, loads emoji data and installs the crash handler. On an uncaught exception, the handler
 * turns the stack trace into text, appends it to a timestamped file in the crash log directory and
 * kills the process.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.text.TextUtils;

import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.emoji.EmojiBytesProvider;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.component.bitmaploader.a_2;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class MyCarApplication extends GlobalContext {
    /**
     * onCreate sets this only while it is still null. If getInstance has already filled it with an
     * object it constructed itself, onCreate keeps that object instead of the one Android created.
     */
    public static MyCarApplication instance;
    private List<Activity> activities = new LinkedList<Activity>();
    private UserInfo userInfo;
    private String h5Url;
    private boolean loginExpired;

    public static MyCarApplication getInstance() {
        if (instance == null) {
            instance = new MyCarApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setLoginExpired(boolean loginExpired) {
        this.loginExpired = loginExpired;
    }

    /**
     * This is not called from onCreate, so the crash handler and the emoji data exist only after
     * something calls it. The emoji step swallows its own exceptions, so a failure there still
     * lets the crash handler be installed.
     */
    public void initComponents() {
        // 初始化图片加载
        a_2.a(this, h());

        // 初始化表情工具和表情
        try {
            EmojiBytesProvider.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 异常处理
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * UncaughtException处理类，在Application中的初始化函数里调用 Thread.setDefaultUncaughtExceptionHandler(crashHandler)，
     * 就会接管应用程序中未捕获异常了
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // 获取异常堆栈信息
            String crashInfo = null;
            // The stack trace is printed into an in-memory buffer to capture it as a String, which
            // is decoded with the platform default charset.
            ByteArrayOutputStream byteStream = null;
            PrintStream print = null;
            try {
                byteStream = new ByteArrayOutputStream();
                print = new PrintStream(byteStream);
                throwable.printStackTrace(print);
                byte[] data = byteStream.toByteArray();
                crashInfo = new String(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (print != null)
                        print.close();
                    if (byteStream != null)
                        byteStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 保存到SD卡中
            saveCrashLog(crashInfo);

            // After saving, the trace is also printed to standard error. The process is then
            // killed at once, so no other handler runs.
            throwable.printStackTrace();

            // 杀死该应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * 保存错误信息到文件中
     */
    protected void saveCrashLog(String exceptionInfo) {
        // Creates the directory on demand. The file name is a DateUtils timestamp followed by
        // "MyCar_log.TXT", and the stream opens in append mode, so crashes that get the same
        // timestamp value share one file.
        String dirPath = AppConstants.StoragePaths.crashLogDir;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, DateUtils.getFileTimestamp() + "MyCar_log.TXT");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(exceptionInfo.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到当前用户信息，若没有则新建一个
     */
    public UserInfo getUserInfo() {
        // Returns the cached object first, then the first UserInfo row stored by LitePal, and last
        // a fresh empty UserInfo that is cached but not saved. The result is therefore never null.
        if (userInfo == null) {
            userInfo = DataSupport.findFirst(UserInfo.class);
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        return userInfo;
    }

    /**
     * 获取H5页面地址
     */
    public String getH5Url() {
        // Resolved lazily. A value set by setH5Url wins; otherwise the "H5" preference is used,
        // with the mycar.h5Url system property (or its default host) passed as the fallback.
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = PreferenceUtil.getString2(this, "H5", System.getProperty("mycar.h5Url", "http://m.carclub.example"));
        }
        return h5Url;
    }

    /**
     * 关闭全部Activity
     */
    public void finishAllActivities() {
        // Calls finish on each activity but leaves the list as it is; entries leave it only
        // through removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (instance == null) {
            instance = this;
        }

        // 配置数据库
        LitePal.initialize(this);

        // 日志配置
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().showThreadInfo(false)
                .methodCount(2)
                .methodOffset(7)
                .tag("偶滴车.Log")
                .build();
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config));
    }

}
