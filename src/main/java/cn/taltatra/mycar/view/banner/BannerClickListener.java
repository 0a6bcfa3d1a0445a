/*
 * Callback for a banner tap that receives the tapped image's 1-based number.
 */
package cn.taltatra.mycar.view.banner;

/**
 * 轮播图点击回调，position 从 1 开始
 */
public interface BannerClickListener {

    void onBannerClick(int position);
}
