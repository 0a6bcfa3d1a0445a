/*
 * Connects PreViewBigImageActivity's vpImages, mTvDecription and previewToobar fields to their
 * views inside the given source view, and clears all three on unbind. vpImages and mTvDecription
 * are looked up with a type check.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.ShowImagesViewPager;

public class PreViewBigImageActivity_ViewBinding implements Unbinder {
  private PreViewBigImageActivity target;

  @UiThread
  public PreViewBigImageActivity_ViewBinding(PreViewBigImageActivity target, View source) {
    this.target = target;

    target.vpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'vpImages'", ShowImagesViewPager.class);
    target.mTvDecription = Utils.findRequiredViewAsType(source, R.id.tv_decription, "field 'mTvDecription'", TextView.class);
    // previewToobar is fetched as a plain View, so any view type with this id is accepted.
    target.previewToobar = Utils.findRequiredView(source, R.id.preview_toobar, "field 'previewToobar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PreViewBigImageActivity target = this.target;
    // The first unbind nulls target, so a second call throws IllegalStateException here before
    // touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImages = null;
    target.mTvDecription = null;
    target.previewToobar = null;
  }
}
