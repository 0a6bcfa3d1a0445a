/*
 * Binds the icon ImageView and the name TextView of a service tile row into CarServiceViewHolder
 * by their ids, and clears both fields in unbind. The lookup is strict, so a layout without either
 * id fails while the holder is being constructed.
 */
package cn.taltatra.mycar.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class CarServiceClassRecyclerAdapter$CarServiceViewHolder_ViewBinding implements Unbinder {
  private CarServiceClassRecyclerAdapter.CarServiceViewHolder target;

  @UiThread
  public CarServiceClassRecyclerAdapter$CarServiceViewHolder_ViewBinding(CarServiceClassRecyclerAdapter.CarServiceViewHolder target,
      View source) {
    this.target = target;

    target.serviceIconIv = Utils.findRequiredViewAsType(source, R.id.service_icon_Iv, "field 'serviceIconIv'", ImageView.class);
    target.serviceNameTxt = Utils.findRequiredViewAsType(source, R.id.service_name_Txt, "field 'serviceNameTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarServiceClassRecyclerAdapter.CarServiceViewHolder target = this.target;
    // A repeated unbind throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceIconIv = null;
    target.serviceNameTxt = null;
  }
}
