/*
 * Copies the map view and the toolbar right icon from the inflated layout into the activity's
 * fields by view id; findRequiredViewAsType fails if a view is missing or has another type. unbind
 * later nulls both fields so the activity no longer holds them.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

import com.amap.api.maps.MapView;

public class AMapBaseActivity_ViewBinding implements Unbinder {
    private AMapBaseActivity target;

    @UiThread
    public AMapBaseActivity_ViewBinding(AMapBaseActivity target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        target.mToolbarRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AMapBaseActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.mToolbarRightIcon = null;
    }
}
