/*
 * Holds banner options in a mutable Builder whose package-private fields BannerViewHolder reads
 * directly, with each setter returning the builder for chaining. Defaults are no auto-play, a 3000
 * ms interval, no dot image, no dot background and no click listener.
 */
package cn.taltatra.mycar.view.banner;

/**
 * 轮播图的设置：是否自动轮播、轮播间隔、指示点图片、指示点是否带背景条、点击回调
 */
public class HolderAttr {

    public static class Builder {
        boolean autoLooper;
        /**
         * Delay in milliseconds between automatic page advances.
         */
        long looperTime = 3000;
        int indicatorResId;
        boolean background;
        BannerClickListener bannerClickListener;

        public Builder setAutoLooper(boolean autoLooper) {
            this.autoLooper = autoLooper;
            return this;
        }

        public Builder setLooperTime(long looperTime) {
            this.looperTime = looperTime;
            return this;
        }

        public Builder setIndicatorResId(int indicatorResId) {
            this.indicatorResId = indicatorResId;
            return this;
        }

        public Builder setBackground(boolean background) {
            this.background = background;
            return this;
        }

        /**
         * Sets the listener that receives banner taps.
         */
        public Builder setBannerChangeListener(BannerClickListener listener) {
            this.bannerClickListener = listener;
            return this;
        }
    }
}
