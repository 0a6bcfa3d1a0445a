package cn.taltatra.mycar.imgselectlib;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片选择器显示图片的方式，由调用方给出(如 Glide)；随配置一起放进 Intent
 */
public interface ImgSelCallback extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
