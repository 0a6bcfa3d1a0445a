package cn.taltatra.mycar.imgselectlib;

import android.content.Context;

import java.io.Serializable;

/**
 * 图片选择器的配置，用 Builder 构造
 */
public class ImgSelConfig implements Serializable {

    /** 是否可以选多张；Builder.singleSelect 传 true 的调用方(发布动态)要多张 */
    public boolean multiSelect;
    /** 多选时最多选几张 */
    public int maxNum = 9;
    /** 第一格是否是拍照 */
    public boolean needCamera;
    /** 单选后是否裁剪 */
    public boolean needCrop;
    /** 是否显示目录选项(本选择器只列出全部图片) */
    public boolean dirOption;
    public int statusBarColor;
    public String title;
    public int titleColor;
    public int titleBgColor;
    public int backResId;
    public String btnText;
    public int btnTextColor;
    public int btnBgColor;
    public String previewText;
    /** 裁剪的宽比，高比，宽长度，高长度 */
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public ImgSelCallback loader;

    public static class Builder {
        private ImgSelConfig config = new ImgSelConfig();

        public Builder(Context context, ImgSelCallback loader) {
            config.loader = loader;
        }

        /**
         * 调用方在要多张图片时传 true，只要一张时传 false
         */
        public Builder singleSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder dirOption(boolean dirOption) {
            config.dirOption = dirOption;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder titleColor(int titleColor) {
            config.titleColor = titleColor;
            return this;
        }

        public Builder btnText(String btnText) {
            config.btnText = btnText;
            return this;
        }

        public Builder previewText(String previewText) {
            config.previewText = previewText;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            config.btnBgColor = btnBgColor;
            return this;
        }

        public Builder backResId(int backResId) {
            config.backResId = backResId;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            config.btnTextColor = btnTextColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public ImgSelConfig build() {
            return config;
        }
    }
}
