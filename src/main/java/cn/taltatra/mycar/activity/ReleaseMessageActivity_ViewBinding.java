/*
 * Binds ReleaseMessageActivity's annotated view fields to views found in the source layout and
 * routes clicks on the face button to its onClick. unbind clears these references and the click
 * listener, and may be called only once.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.KeyboardLayout;

public class ReleaseMessageActivity_ViewBinding implements Unbinder {
  private ReleaseMessageActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View imageFaceView;

  @UiThread
  public ReleaseMessageActivity_ViewBinding(final ReleaseMessageActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_icon, "field 'mToolbarRightIcon'", TextView.class);
    target.publishRecy = Utils.findRequiredViewAsType(source, R.id.publish_recy, "field 'publishRecy'", RecyclerView.class);
    target.bottomExpressionLy = Utils.findRequiredViewAsType(source, R.id.bottom_expression_ll, "field 'bottomExpressionLy'", LinearLayout.class);
    target.chat_face_container = Utils.findRequiredViewAsType(source, R.id.chat_face_container, "field 'chat_face_container'", LinearLayout.class);
    // The face view is fetched once and reused both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.image_face, "field 'imagefaceIv' and method 'onClick'");
    target.imagefaceIv = Utils.castView(view, R.id.image_face, "field 'imagefaceIv'", ImageView.class);
    imageFaceView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding a click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'rootRl'", KeyboardLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseMessageActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarRightIcon = null;
    target.publishRecy = null;
    target.bottomExpressionLy = null;
    target.chat_face_container = null;
    target.imagefaceIv = null;
    target.rootRl = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    imageFaceView.setOnClickListener(null);
    imageFaceView = null;
  }
}
