/*
 * Looks up four required views in the source view (the map, the track panel, the mileage list and
 * the record-path overlay) and stores them in the activity's fields. unbind sets all four to null
 * again, and fails if it is called a second time.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.RecordPathView;

import com.amap.api.maps.MapView;

public class AMapTrackActivity_ViewBinding implements Unbinder {
    private AMapTrackActivity target;

    @UiThread
    public AMapTrackActivity_ViewBinding(AMapTrackActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the description string
        // names the field in any error.
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        target.rlTrack = Utils.findRequiredViewAsType(source, R.id.rl_track, "field 'rlTrack'", RelativeLayout.class);
        target.chartRecycler = Utils.findRequiredViewAsType(source, R.id.chart_recycler, "field 'chartRecycler'", RecyclerView.class);
        target.recordPathMap = Utils.findRequiredViewAsType(source, R.id.recordPathMap, "field 'recordPathMap'", cn.taltatra.mycar.util.RecordPathView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AMapTrackActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of clearing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.map = null;
        target.rlTrack = null;
        target.chartRecycler = null;
        target.recordPathMap = null;
    }
}
