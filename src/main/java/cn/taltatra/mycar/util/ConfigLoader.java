/*
 * Requests the server configuration and sets the application's H5 base URL from it. On a response
 * with code 0, the URL goes both to the application singleton and to shared preferences under key
 * "H5". A null result, a non-zero code or a request failure all fall back to useDefaultHost.
 */
package cn.taltatra.mycar.util;

import android.content.Context;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.bean.ConfigurationBean;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

public class ConfigLoader {

    /**
     * Used only by the success callback, to write the preference.
     */
    private Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * 获取服务器配置
     */
    public void loadConfiguration() {
        HttpClient.get(AppConstants.ApiUrls.memberConfigurationUrl, ConfigurationBean.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object res) {
                        if (res != null) {
                            ConfigurationBean response = (ConfigurationBean) res;
                            if (response.getCode() == 0) {
                                // The value is stored as returned; a null or empty string is saved
                                // like any other.
                                String h5Url = response.getTianH5();
                                MyCarApplication.getInstance().setH5Url(h5Url);
                                PreferenceUtil.putString(context, "H5", h5Url);
                            } else {
                                useDefaultHost();
                            }
                        } else {
                            useDefaultHost();
                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Request request, Exception e) {
                        useDefaultHost();
                    }
                });
    }

    /**
     * 使用默认host
     */
    public void useDefaultHost() {
        // Updates only the in-memory value. Nothing is written to preferences, so any "H5" entry
        // saved by an earlier success stays as it was.
        MyCarApplication.getInstance().setH5Url("http://m.autoapp.example");
    }
}
