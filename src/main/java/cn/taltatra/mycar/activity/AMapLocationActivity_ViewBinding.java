/*
 * Extends the map binding for the car-location screen. super binds the map and the toolbar icon
 * first, then the distance text, the address text and the address panel are bound by id. unbind
 * clears these three fields before delegating to super. Each level keeps its own target reference,
 * so a repeated call throws at this level first.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AMapLocationActivity_ViewBinding extends AMapBaseActivity_ViewBinding {
    private AMapLocationActivity target;

    @UiThread
    public AMapLocationActivity_ViewBinding(AMapLocationActivity target, View source) {
        super(target, source);
        this.target = target;

        target.locationDistanceTxt = Utils.findRequiredViewAsType(source, R.id.location_distance_Txt, "field 'locationDistanceTxt'", TextView.class);
        target.locationCarAddress = Utils.findRequiredViewAsType(source, R.id.location_car_address, "field 'locationCarAddress'", TextView.class);
        target.locationCar = Utils.findRequiredViewAsType(source, R.id.location_car, "field 'locationCar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AMapLocationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locationDistanceTxt = null;
        target.locationCarAddress = null;
        target.locationCar = null;

        super.unbind();
    }
}
