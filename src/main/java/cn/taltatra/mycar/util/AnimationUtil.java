/*
 * Builds an AMap pop-in effect: a fade from transparent to opaque together with three scale steps
 * that grow past full size, dip below it, then settle at 1.0.
 */
package cn.taltatra.mycar.util;

import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;

public class AnimationUtil {
    public static AnimationSet createPopAnimation() {
        AnimationSet as = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(90);

        // Scale chain 0.8→1.05→0.95→1.0 over 135+105+60 = 300 ms. Each step starts where the
        // previous one ends, and no start offsets are set.
        ScaleAnimation s1 = new ScaleAnimation(0.8f, 1.05f, 0.8f, 1.05f);
        s1.setDuration(135);

        ScaleAnimation s2 = new ScaleAnimation(1.05f, 0.95f, 1.05f, 0.95f);
        s2.setDuration(105);

        ScaleAnimation s3 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f);
        s3.setDuration(60);

        as.addAnimation(alpha);
        as.addAnimation(s1);
        as.addAnimation(s2);
        as.addAnimation(s3);

        return as;
    }
}
