/*
 * Connects a MessageCommentFragment to its layout. The constructor looks up the list, the refresh
 * layout and the empty-state views under the source view and stores each one in the matching
 * fragment field. It also routes taps on the empty-state button to the fragment's no-argument
 * onClick. unbind reverses this work and may run only once per binding.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class MessageCommentFragment_ViewBinding implements Unbinder {
  private MessageCommentFragment target;

  /**
   * Holds the same view as the fragment's emptyBtn field so unbind can still detach the listener
   * after that field has been cleared.
   */
  private View viewEmptyBtn;

  @UiThread
  public MessageCommentFragment_ViewBinding(final MessageCommentFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLy = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_ly, "field 'swipeRefreshLy'", SwipeRefreshLayout.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_Iv, "field 'emptyIv'", ImageView.class);
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
    // The view is fetched once as a plain View because the same instance is cast for the field and
    // also gets the listener; if the id is missing, ButterKnife throws a message naming both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.empty_Btn, "field 'emptyBtn' and method 'onClick'");
    target.emptyBtn = Utils.castView(view, R.id.empty_Btn, "field 'emptyBtn'", Button.class);
    viewEmptyBtn = view;
    // A debounced listener ignores a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.commentEmpty = Utils.findRequiredViewAsType(source, R.id.comment_empty, "field 'commentEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCommentFragment target = this.target;
    // target is cleared at the end of this method, so a second unbind fails here and nothing is
    // nulled twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeRefreshLy = null;
    target.emptyIv = null;
    target.emptyTip = null;
    target.emptyBtn = null;
    target.commentEmpty = null;

    viewEmptyBtn.setOnClickListener(null);
    viewEmptyBtn = null;

    this.target = null;
  }
}
