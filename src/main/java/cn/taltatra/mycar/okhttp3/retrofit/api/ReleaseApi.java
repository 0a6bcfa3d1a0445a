/*
 * Publishes a moment in two steps: pushMoment sends its content and picture count, and uploadPhoto
 * sends each image against a moment id.
 */
package cn.taltatra.mycar.okhttp3.retrofit.api;

import cn.taltatra.mycar.bean.ReleaseDataBean;
import cn.taltatra.mycar.bean.ReleaseSucessBean;
import cn.taltatra.mycar.okhttp3.retrofit.ApiClient;
import cn.taltatra.mycar.okhttp3.retrofit.HttpModle;
import cn.taltatra.mycar.util.ImagePartUtil;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MultipartBody;

/**
 * 发布视图接口
 */

public class ReleaseApi {

    public static Observable<HttpModle<ReleaseDataBean>> pushMoment(String userMomentJson, int pictureCount){
        return ApiClient.getApiService().pushMoment(userMomentJson, pictureCount);
    }

    public static Observable<ReleaseSucessBean> uploadPhoto(String _id, int itemId, String description, File file){
        // Wraps the file as a multipart part before the request is built; what happens to a
        // missing file depends on ImagePartUtil.
        MultipartBody.Part image = ImagePartUtil.createImagePart(file);

        return ApiClient.getApiService().uploadPhoto(_id, itemId, description, image);
    }

}
