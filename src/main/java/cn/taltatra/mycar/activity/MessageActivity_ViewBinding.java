/*
 * Fills MessageActivity's indicator, ViewPager and container fields from the given root view by id
 * and type, and nulls them on unbind. Each lookup is a required one, so a missing id or the wrong
 * view type fails while the screen is being bound.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.ViewPagerIndicator;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    target.messageViewPager = Utils.findRequiredViewAsType(source, R.id.message_viewPager, "field 'messageViewPager'", ViewPager.class);
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.message_Ll, "field 'messageLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // Calling unbind twice throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.messageViewPager = null;
    target.messageLl = null;
  }
}
