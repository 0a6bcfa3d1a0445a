package cn.taltatra.mycar.maillist;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入通讯录：读出手机联系人(姓名、号码)，上传到服务器，结果经 ContactPresenterCallback 报回。
 * 调用前要有 READ_CONTACTS 权限。
 */
public class ContactImporter {

    private Activity activity;
    private ContactPresenterCallback callback;

    public ContactImporter(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ContactPresenterCallback callback) {
        this.callback = callback;
    }

    /**
     * 在子线程读联系人，回到主线程上传
     */
    public void startImport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String contacts = readContacts();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(contacts);
                    }
                });
            }
        }).start();
    }

    /**
     * @return 联系人的 JSON 数组：[{"name":..,"mobile":..}]，没有号码的不算
     */
    private String readContacts() {
        JSONArray array = new JSONArray();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String mobile = cursor.getString(1);
                    if (TextUtils.isEmpty(mobile)) {
                        continue;
                    }
                    JSONObject contact = new JSONObject();
                    contact.put("name", name);
                    // 去掉号码里的空格和横线
                    contact.put("mobile", mobile.replaceAll("[\\s-]", ""));
                    array.put(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return array.toString();
    }

    private void upload(String contacts) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("contacts", contacts);
        HttpClient.post(AppConstants.ApiUrls.uploadContactsUrl, params, BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback == null) {
                    return;
                }
                if (response != null && ((BaseResponse) response).getCode() == 0) {
                    callback.onServerRetry();
                } else {
                    callback.onLoginRetry();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (callback != null) {
                    callback.onNetworkRetry();
                }
            }
        });
    }

    public interface ContactPresenterCallback {
        /** 上传请求没有发出去或没有回应 */
        void onNetworkRetry();

        /** 服务器已收下通讯录 */
        void onServerRetry();

        /** 服务器拒绝了上传(code 不为 0，如登录失效) */
        void onLoginRetry();
    }
}
