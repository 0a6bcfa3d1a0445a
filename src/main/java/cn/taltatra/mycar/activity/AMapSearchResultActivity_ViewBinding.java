/*
 * Binds the result screen's name, address, send row and detail panel on top of the shared map
 * bindings, and sends clicks on the send row to onViewClicked. unbind releases these fields and
 * the listener before handing over to the parent binding.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AMapSearchResultActivity_ViewBinding extends AMapBaseActivity_ViewBinding {
  private AMapSearchResultActivity target;

  /**
   * Kept so the listener can be removed after the poiSendLl field has been nulled.
   */
  private View viewPoiSendLl;

  @UiThread
  public AMapSearchResultActivity_ViewBinding(final AMapSearchResultActivity target, View source) {
    // The parent binds the shared map views before this class binds the result-specific ones.
    super(target, source);

    this.target = target;

    View view;
    target.poiName = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'poiName'", TextView.class);
    target.poiAddress = Utils.findRequiredViewAsType(source, R.id.poi_address, "field 'poiAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.poi_send_Ll, "field 'poiSendLl' and method 'onViewClicked'");
    target.poiSendLl = Utils.castView(view, R.id.poi_send_Ll, "field 'poiSendLl'", LinearLayout.class);
    viewPoiSendLl = view;
    // Debouncing means a quick double tap opens the confirm dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mPoiDetail = Utils.findRequiredViewAsType(source, R.id.poi_detail, "field 'mPoiDetail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AMapSearchResultActivity target = this.target;
    // A second unbind throws instead of acting on bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poiName = null;
    target.poiAddress = null;
    target.poiSendLl = null;
    target.mPoiDetail = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    viewPoiSendLl.setOnClickListener(null);
    viewPoiSendLl = null;

    super.unbind();
  }
}
