package cn.taltatra.mycar.imgselectlib;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片选择器显示图片的方式，由调用方给出(如 Glide)
 */
public interface ImgSelCallback {
    void displayImage(Context context, String path, ImageView imageView);
}
