/*
 * Finds PlayVideoActivity's player view by id and sends debounced taps on delete_text to
 * onViewClicked. unbind sets the field to null and detaches that listener, and throws if it is
 * called twice.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.nicevideoplayer.NiceVideoPlayer;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  /**
   * Kept only so unbind can detach the delete_text listener; the activity has no field for this
   * view.
   */
  private View view2131755222;

  @UiThread
  public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mNiceVideoPlayer = Utils.findRequiredViewAsType(source, R.id.player, "field 'mNiceVideoPlayer'", NiceVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.delete_text, "method 'onViewClicked'");
    view2131755222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNiceVideoPlayer = null;

    view2131755222.setOnClickListener(null);
    view2131755222 = null;
  }
}
