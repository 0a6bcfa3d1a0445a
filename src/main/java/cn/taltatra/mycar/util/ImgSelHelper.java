/*
 * Builds the configuration for the app's image picker. Glide loads thumbnails, the title bar and
 * done button use the primary color, multiple selection allows up to 9 images, and cropping is
 * off. Callers choose single or multiple selection, a camera entry and the directory option.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.imgselectlib.ImgSelCallback;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;

import com.bumptech.glide.Glide;

public class ImgSelHelper {

    /**
     * When isSingle is true only one image can be picked; the limit of 9 applies to multiple
     * selection.
     */
    public static ImgSelConfig buildConfig(Context context, boolean isSingle, boolean hasCam, boolean dirOption){
        // The status bar color 0 is fully transparent ARGB. The value -1 is 0xFFFFFFFF, opaque
        // white, used for the title and button text.
        ImgSelConfig config = new ImgSelConfig.Builder(context, new ImgSelCallback() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // The picker calls this for each thumbnail; Glide loads the file path into the
                // view it is given.
                Glide.with(context).load(path).into(imageView);
            }
        }).singleSelect(isSingle)  //单选  false->多选
                .dirOption(dirOption) //目录选项
                .statusBarColor(0) //状态栏的颜色
                .titleColor(-1) //标题颜色
                .btnText("完成") //完成按钮文本
                .previewText("预览") //预览按钮文本
                .btnBgColor(ContextCompat.getColor(context, R.color.colorPrimary)) //完成按钮背景
                .backResId(R.mipmap.icon_back) //返回按钮图标
                .title("相册") //标题文本
                .btnTextColor(-1) //按钮文字颜色
                .titleBgColor(ContextCompat.getColor(context, R.color.colorPrimary)) //标题背景颜色
                .cropSize(1, 1, 200, 200) //裁剪的宽比，高比，宽长度，高长度
                .needCrop(false) //图片裁剪
                .needCamera(hasCam) //拍照功能
                .maxNum(9) //最大选中图片数量
                .build();
        return config;
    }
}
