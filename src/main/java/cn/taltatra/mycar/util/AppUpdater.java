/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package with a
 * progress notification and starts the system installer. checkVersion posts the current version
 * and channel; when the reply flags an update and the context is a TabMainActivity, the dialog is
 * shown with this object as its click listener. onUpdateClick either installs a package already
 * saved for that version or calls startDownload. The download callbacks feed updateProgress, which
 * drives one notification id and the dialog. notificationManager and notificationBuilder are
 * created only in showStartNotification, so updateProgress relies on a download having been
 * started first.
 */
package cn.taltatra.mycar.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.bean.AppUpdateBean;
import cn.taltatra.mycar.bean.AppUpdateResponse;
import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.AppConstants.StoragePaths;
import cn.taltatra.mycar.fragment.AppUpdateDialogFragment;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUpdater implements AppUpdateDialogFragment.UpdateClickListener {

    /**
     * Created by showStartNotification and reused for every later progress, success and failure
     * update of the same notification.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created on the first update reply and reused on later checks; it stays null until then,
     * which is why the progress and dismiss calls check it.
     */
    private AppUpdateDialogFragment updateDialog;
    /**
     * Latest reply data from checkVersion; onUpdateClick reads its version and download URL, so a
     * successful check has to come before any click.
     */
    private AppUpdateBean appUpdateBean;
    /**
     * Target path of the current download, set by startDownload before the task runs and read when
     * the download finishes to hand the file to the installer.
     */
    private String apkPath;
    /**
     * Every stage posts under this id, so each notify replaces the previous notification instead
     * of adding another.
     */
    private int notificationId = 1;
    private Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Maps a progress value to a notification state: 100 marks success and dismisses the dialog, 0
     * is the finished signal that clears the notification and installs, -1 shows a red error
     * notification, and any other value shows that percent. Because 0 doubles as the finish
     * signal, onProgress drops zero values before calling here. For example, a value of 37 sets
     * the bar to 37 of 100 and the text to 37%.
     */
    private void updateProgress(int progress) {
        switch (progress) {
            case 100:
                notificationBuilder.setProgress(100, progress, false).setContentText(context.getString(R.string.app_download_success));
                notificationBuilder.setContentTitle("偶滴车");
                Notification successNotify = notificationBuilder.build();
                // Assigning flags replaces all bits, including the ongoing bit set through
                // setOngoing in showStartNotification, so this notification can be swiped away.
                successNotify.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, successNotify);
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                break;

            case 0:
                notificationManager.cancel(notificationId);
                installApk(context, new File(apkPath));
                break;

            case -1:
                notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error)
                        .setContentTitle(context.getString(R.string.app_download_failed))
                        .setColor(Color.RED);
                Notification errorNotify = notificationBuilder.build();
                errorNotify.color = Color.RED;
                errorNotify.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, errorNotify);
                break;

            default:
                notificationBuilder.setProgress(100, progress, false).setContentText(progress + "%");
                notificationBuilder.setContentTitle("正在下载: 偶滴车").setWhen(System.currentTimeMillis());
                Notification progressNotify = notificationBuilder.build();
                progressNotify.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, progressNotify);
                if (updateDialog != null) {
                    // The open dialog shows the same percent as the notification.
                    updateDialog.updateProgress(progress);
                }
        }
    }

    /**
     * 安装apk
     */
    private void installApk(Context context, File apkFile) {
        try {
            if (apkFile.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From Android 7.0 a file URI cannot be passed to another app, so the file goes
                // through a FileProvider whose authority is the package name plus .provider, and
                // the receiver gets read permission; getUriForFile throws when no provider
                // matches, and the catch below absorbs it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String authority = context.getApplicationContext().getPackageName() + ".provider";
                    Uri apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Older releases accept a plain file URI, and the new-task flag lets the start
                    // work from a context that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                // Querying for a handler first avoids an ActivityNotFoundException when nothing
                // can install the package.
                List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);
                if (info.size() > 0) {
                    context.startActivity(intent);
                    // Clears the application-wide flag that checkVersion set from the update
                    // reply, once the installer has been launched.
                    MyCarApplication.getInstance().setLoginExpired(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a resumable download task with a 10 KB buffer and routes its callbacks to
     * updateProgress: positive progress values pass through unchanged, finishing becomes 0 and
     * failure becomes -1, while cancellation does nothing. An IOException from download is only
     * printed, leaving the start notification in place.
     */
    private void startDownload(String url, String versionName) {

        DownloadTask task = new DownloadTask() {
            @Override
            protected void onProgress(int progress) {
                if (progress > 0) {
                    updateProgress(progress);
                }
            }

            @Override
            protected void onFinished(int progress) {
                updateProgress(0);
            }

            @Override
            protected void onFailed(int progress) {
                updateProgress(-1);
            }

            @Override
            protected void onCancelled(int progress) {

            }
        };

        task.setResumable(true);
        task.setBufferSize(10 * 1024);
        // apkPath has to be assigned before download starts, because the finish callback reads it
        // to locate the file.
        apkPath = apkFileName(versionName);
        try {
            // Builds the notification objects that every later updateProgress call uses.
            showStartNotification();
            task.download(url, apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the package path from the configured format and only the last path segment of
     * versionName, so "a/2.1" yields the same name as "2.1"; a null version becomes the text null.
     */
    private String apkFileName(String versionName) {
        return String.format(StoragePaths.apkFileNameFormat, new File(String.valueOf(versionName)).getName());
    }

    private void showStartNotification() {
        // Sets up the shared manager and builder, then posts the connecting state as an ongoing
        // notification with the app logo as large icon.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(MyCarApplication.getInstance().getResources(), R.mipmap.logo_start);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("开始下载").setContentText("正在连接服务器").setLargeIcon(bitmap)
                .setSmallIcon(R.mipmap.app_update_icon).setOngoing(true).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onUpdateClick() {
        String fileName = apkFileName(appUpdateBean.getVersion());
        File file = new File(fileName);
        if (file.exists()) {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            installApk(context, file);
        } else {
            startDownload(appUpdateBean.getDownloadUrl(), appUpdateBean.getVersion());
        }
    }

    /**
     * Posts the session credentials, platform, channel and installed version to the version
     * endpoint. showLatestToast only decides whether an up-to-date result is announced; failures
     * always show a toast.
     */
    public void checkVersion(final boolean showLatestToast) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        map.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        map.put("deviceInfo", "android");//用户设备信息(操作系统)
        map.put("channel", DeviceUtils.getChannelName());
        map.put("version", DeviceUtils.getAppVersionName());
        HttpClient.post(ApiUrls.versionUrl, map, AppUpdateResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    final AppUpdateResponse response = (AppUpdateResponse) object;
                    if (response.getCode() == 0) {
                        appUpdateBean = response.getData();
                        if (appUpdateBean == null) {
                            return;
                        }
                        // A null context stops here before any UI or file work.
                        if (context == null) {
                            return;
                        }
                        // The update flag is copied to the application object; installApk resets
                        // it once the installer starts.
                        MyCarApplication.getInstance().setLoginExpired(appUpdateBean.isUpdate());
                        if (appUpdateBean.isUpdate()) {
                            // The dialog needs a fragment manager, so it appears only when the
                            // updater was built with TabMainActivity; any other context only gets
                            // the flag set.
                            if (context instanceof TabMainActivity) {
                                if (updateDialog == null) {
                                    updateDialog = AppUpdateDialogFragment.newInstance(appUpdateBean);
                                }
                                // The listener is set on every check because the dialog instance
                                // is reused.
                                updateDialog.setUpdateListener(AppUpdater.this);
                                updateDialog.show(((TabMainActivity) context).getSupportFragmentManager(), AppUpdateDialogFragment.class.getSimpleName());
                            }
                        } else {
                            //最新版本，清除残留安装包
                            File apkDir = new File(StoragePaths.apkDir);
                            // Every file in the package directory is deleted, not only packages of
                            // older versions, and individual delete results are not checked.
                            if (apkDir.exists() && apkDir.isDirectory()) {
                                File[] files = apkDir.listFiles();
                                if (files != null && files.length > 0) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            }

                            if (showLatestToast) {
                                ToastUtil.showToast(context, R.string.app_upgrade_latest_version);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception exception) {
                ToastUtil.showToast(context, "更新失败");
            }
        });
    }
}
