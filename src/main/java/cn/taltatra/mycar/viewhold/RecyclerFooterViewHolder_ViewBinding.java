/*
 * Connects the progress bar, text and container fields of RecyclerFooterViewHolder to views found
 * under the footer layout, and clears them on unbind. ButterKnife.bind, called in the holder's
 * constructor, finds this class by its name.
 */
package cn.taltatra.mycar.viewhold;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class RecyclerFooterViewHolder_ViewBinding implements Unbinder {
  private RecyclerFooterViewHolder target;

  @UiThread
  public RecyclerFooterViewHolder_ViewBinding(RecyclerFooterViewHolder target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.loadText = Utils.findRequiredViewAsType(source, R.id.loadText, "field 'loadText'", TextView.class);
    target.loadFooter = Utils.findRequiredViewAsType(source, R.id.load_footer, "field 'loadFooter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerFooterViewHolder target = this.target;
    // A second unbind throws because the first one nulled target. Nulling target before the fields
    // makes any repeat call stop at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.loadText = null;
    target.loadFooter = null;
  }
}
