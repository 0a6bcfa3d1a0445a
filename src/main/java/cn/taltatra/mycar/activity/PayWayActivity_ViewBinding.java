/*
 * Connects PayWayActivity's annotated fields to views found by id under a source view, and routes
 * taps on button1 to onViewClicked. unbind reverses this, setting each field to null and detaching
 * the click listener.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class PayWayActivity_ViewBinding implements Unbinder {
  private PayWayActivity target;

  /**
   * Keeps the button1 view only so unbind can remove its click listener.
   */
  private View view2131755396;

  @UiThread
  public PayWayActivity_ViewBinding(final PayWayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all twelve ids.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mNetFlow = Utils.findRequiredViewAsType(source, R.id.net_flow, "field 'mNetFlow'", TextView.class);
    target.mNetFlowPrice = Utils.findRequiredViewAsType(source, R.id.net_flow_price, "field 'mNetFlowPrice'", TextView.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIv'", ImageView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    // button1 is looked up once and then cast, because it serves both as the mButton1 field and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.button1, "field 'mButton1' and method 'onViewClicked'");
    target.mButton1 = Utils.castView(view, R.id.button1, "field 'mButton1'", Button.class);
    view2131755396 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'mLlSuccess'", LinearLayout.class);
    target.relat = Utils.findRequiredViewAsType(source, R.id.relat, "field 'relat'", LinearLayout.class);
    target.tv_explain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tv_explain'", TextView.class);
    target.alipayTv = Utils.findRequiredViewAsType(source, R.id.alipay_tv, "field 'alipayTv'", TextView.class);
    target.weixingPayTv = Utils.findRequiredViewAsType(source, R.id.weixing_pay_tv, "field 'weixingPayTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWayActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvTime = null;
    target.mNetFlow = null;
    target.mNetFlowPrice = null;
    target.emptyIv = null;
    target.emptyTv = null;
    target.mButton1 = null;
    target.mLlSuccess = null;
    target.relat = null;
    target.tv_explain = null;
    target.alipayTv = null;
    target.weixingPayTv = null;

    view2131755396.setOnClickListener(null);
    view2131755396 = null;
  }
}
