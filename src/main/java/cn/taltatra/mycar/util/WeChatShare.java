/*
 * Shares text, an image or a web page to WeChat, either to a chat or to Moments. shareToWeChat
 * first gets a bitmap: the app logo when no image URL is given, otherwise the image downloaded by
 * Glide on an io thread and decoded. It then calls doShare on the main thread. doShare checks that
 * WeChat is installed and, for Moments, that its API level is high enough. It then builds a
 * request whose kind depends on which of url and imageUrl is non-empty.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import cn.taltatra.mycar.R;

/**
 * 微信分享
 */
public class WeChatShare {
    /**
     * The id is the type prefix followed by the current time in milliseconds; for example, type
     * "img" at time 123 gives "img123". A null type gives just the digits.
     */
    private static String createTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * 分享到微信
     *
     * @param description 分享文字
     * @param imageUrl    分享图片地址
     * @param url         跳转网址
     * @param isScene     是分享到朋友圈还是微信好友
     */
	public static void shareToWeChat(final Context context, final String description, final String imageUrl, final String url, final boolean isScene) {
		// With no image URL, the bundled logo serves as the bitmap, so web-page shares still get a
		// thumbnail. imageUrl stays empty, so doShare cannot take its image branch from here.
		if (TextUtils.isEmpty(imageUrl)) {
			// description is passed as both description and title, so the title always equals the
			// description in this class.
			doShare(context, description, description, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_sign), imageUrl, url, isScene);
		}
		else {
			io.reactivex.Observable.just(imageUrl).map(new io.reactivex.functions.Function<String, Bitmap>() {
				@Override
				public Bitmap apply(String s) throws Exception {
					// 以原始尺寸下载图片文件
					File file = Glide.with(context).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
					// decodeFile returns null when the file cannot be decoded, which leads to the
					// Glide fallback below. An exception from get reaches the error consumer
					// instead.
					return BitmapFactory.decodeFile(file.getPath());
				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
				@Override
				public void accept(Bitmap bitmap) throws Exception {
					// Fallback: Glide loads and decodes the URL into a target and calls doShare
					// once the bitmap is ready. This target adds no failure handling, so a failed
					// load shares nothing.
					if (bitmap == null) {
						Glide.with(context).load(imageUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
								doShare(context, description, description, resource, imageUrl, url, isScene);
							}
						});
					}
					else {
						doShare(context, description, description, bitmap, imageUrl, url, isScene);
					}
				}
			}, new io.reactivex.functions.Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    /**
     * 判断某个应用是否安装
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // Looks the package up with GET_UNINSTALLED_PACKAGES; NameNotFoundException is taken to
        // mean not installed. A null or empty name returns false at once.
        boolean installed = false;
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private static void doShare(Context context, String description, String title, Bitmap bitmap,
                                String imageUrl, String url, boolean isScene) {
        // com.tencent.mm is WeChat's package name. Without it, only the toast at the end is shown.
        if(isAppInstalled(context, "com.tencent.mm")) {
            // The API object is created and registered with the app id on every share; true turns
            // on signature checking.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            // Only Moments shares are checked against this API-level constant; chat shares skip
            // the check.
            if(isScene && api.getWXAppSupportAPI() < 0x21020001){
                ToastUtil.showToast("抱歉，您的微信版本暂不支持分享到朋友圈");
            } else {
                // Branch order: a non-empty url wins, so a web page is sent even when imageUrl is
                // also set. The image comes next, and plain text is the fallback.
                if (!TextUtils.isEmpty(url)) { //分享网址
                    WXWebpageObject shareUrl = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(shareUrl);
                    // title and description come from the same value in shareToWeChat, so both
                    // branches set the same title.
                    if (isScene) {
                        msg.title = title;
                    } else {
                        msg.title = description;
                    }
                    shareUrl.webpageUrl = url;

                    // A web-page share without a bitmap stops here with a toast instead of sending
                    // without a thumbnail.
                    if (bitmap == null) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // The thumbnail is scaled to 150x150 with filtering, ignoring aspect
                        // ratio, then converted by BitmapUtil.toByteArray with its flag set to
                        // true.
                        msg.thumbData = BitmapUtil.toByteArray(Bitmap.createScaledBitmap
                                (bitmap, 150, 150, true), true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Web pages also use the "img" prefix.
                        req.transaction = createTransaction("img");
                        req.message = msg;
                        // isScene true targets Moments (timeline); false targets a single chat
                        // (session).
                        req.scene = isScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                        api.sendReq(req);
                    }
                } else if (!TextUtils.isEmpty(imageUrl)) { // 分享图片
                    if (bitmap == null) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // The full bitmap is sent as the image; the 150x150 copy serves only as
                        // the thumbnail.
                        WXImageObject imgObj = new WXImageObject(bitmap);

                        //初始化WXMediaMessage对象
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;

                        //设置缩略图
                        msg.thumbData = BitmapUtil.toByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
                        msg.description = description;
                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = createTransaction("img");//transaction字段用于唯一标识一个请求
                        req.message = msg; //上文中构造的WXMediaMessage对象
                        req.scene = isScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        //调用api接口发送数据到微信
                        api.sendReq(req);
                    }
                } else { //分享文本
                    //初始化一个WXTextObject对象
                    WXTextObject textObj = new WXTextObject();
                    // Text shares need no bitmap; description is both the text body and the
                    // message description.
                    textObj.text = description;

                    //用WXTextObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = description;

                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = createTransaction("text"); //transaction字段用于唯一标识一个请求
                    req.message = msg;
                    req.scene = isScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    //调用api接口发送数据到微信
                    api.sendReq(req);
                }
            }
        } else {
            // Reached for every share type when WeChat is missing; nothing is sent.
            Toast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
