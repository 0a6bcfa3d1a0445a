/*
 * Binds three required text views (version, WeChat, Weibo) from the source view into the about
 * activity's fields. unbind clears the same three fields and sets the target to null, so any later
 * unbind throws.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AboutMyActivity_ViewBinding implements Unbinder {
    private AboutMyActivity target;

    @UiThread
    public AboutMyActivity_ViewBinding(AboutMyActivity target, View source) {
        this.target = target;

        // Each view must exist in the source and be a TextView; the description string names the
        // field in any error.
        target.mTvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTvVersionCode'", TextView.class);
        target.mTvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'mTvWeixin'", TextView.class);
        target.mTvWeibo = Utils.findRequiredViewAsType(source, R.id.tv_weibo, "field 'mTvWeibo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutMyActivity target = this.target;
        // This guard catches a second unbind once the target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVersionCode = null;
        target.mTvWeixin = null;
        target.mTvWeibo = null;
    }
}
