/*
 * Binds views from a layout root onto a VideoFragment's fields, routes clicks on three of them to
 * its onViewClicked, and undoes all of it in unbind. The constructor looks up each id under source
 * and fails if a required view is missing or has the wrong type. It keeps the three clickable
 * views in its own fields so unbind can detach their listeners. unbind clears the target reference
 * first, so a second call throws instead of clearing again.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * The three clickable views are kept here only for unbind; button_empty has no field on the
   * target, so viewButtonEmpty is the only reference to it.
   */
  private View viewPreviewText;

  private View viewDeleteText2;

  private View viewButtonEmpty;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.tvSynchro = Utils.findRequiredViewAsType(source, R.id.tv_synchro, "field 'tvSynchro'", TextView.class);
    target.scSynchroSwitch = Utils.findRequiredViewAsType(source, R.id.sc_synchro_switch, "field 'scSynchroSwitch'", SwitchCompat.class);
    target.llSynchroSwitch = Utils.findRequiredViewAsType(source, R.id.ll_synchro_switch, "field 'llSynchroSwitch'", LinearLayout.class);
    target.mCloudPictureRecy = Utils.findRequiredViewAsType(source, R.id.cloud_picture_recy, "field 'mCloudPictureRecy'", RecyclerView.class);
    // The lookup and the cast are separate steps so the raw View can take the listener while the
    // target gets the typed field; the description names both the field and the method, so a
    // failure message says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.preview_text, "field 'mPreviewText' and method 'onViewClicked'");
    target.mPreviewText = Utils.castView(view, R.id.preview_text, "field 'mPreviewText'", TextView.class);
    viewPreviewText = view;
    // All three listeners call the same target.onViewClicked and pass the clicked view, so that
    // method has to tell them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDeleteText = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'mDeleteText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_text2, "field 'mDeleteText2' and method 'onViewClicked'");
    target.mDeleteText2 = Utils.castView(view, R.id.delete_text2, "field 'mDeleteText2'", TextView.class);
    viewDeleteText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.share_Btn, "field 'mShareBtn'", Button.class);
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_Ll, "field 'emptyLl'", LinearLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvAllSizeNum = Utils.findRequiredViewAsType(source, R.id.tv_allSize_num, "field 'tvAllSizeNum'", TextView.class);
    target.tvMonthSizeNum = Utils.findRequiredViewAsType(source, R.id.tv_monthSize_num, "field 'tvMonthSizeNum'", TextView.class);
    target.tvOverFlow = Utils.findRequiredViewAsType(source, R.id.tv_overflow, "field 'tvOverFlow'", TextView.class);
    target.lvFlowSize = Utils.findRequiredViewAsType(source, R.id.lv_flow_size, "field 'lvFlowSize'", LinearLayout.class);
    // This view is bound for its click only and is never assigned to a field on the target.
    view = Utils.findRequiredView(source, R.id.button_empty, "method 'onViewClicked'");
    viewButtonEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // Reads and nulls target before doing anything else, so the unbind calls after the first one
    // fail here and leave the views untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSynchro = null;
    target.scSynchroSwitch = null;
    target.llSynchroSwitch = null;
    target.mCloudPictureRecy = null;
    target.mPreviewText = null;
    target.mDeleteText = null;
    target.mDeleteText2 = null;
    target.mShareBtn = null;
    target.emptyLl = null;
    target.tvTip = null;
    target.tvAllSizeNum = null;
    target.tvMonthSizeNum = null;
    target.tvOverFlow = null;
    target.lvFlowSize = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, which capture
    // the fragment, after unbinding.
    viewPreviewText.setOnClickListener(null);
    viewPreviewText = null;
    viewDeleteText2.setOnClickListener(null);
    viewDeleteText2 = null;
    viewButtonEmpty.setOnClickListener(null);
    viewButtonEmpty = null;
  }
}
