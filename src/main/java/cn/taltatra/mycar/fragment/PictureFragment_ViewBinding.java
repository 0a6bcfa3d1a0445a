/*
 * Binds a PictureFragment's views to its fields and routes clicks to its onViewClicked method. The
 * constructor looks up each required view in the source layout, casts it into the matching
 * fragment field, and sets a click listener on the preview, delete, second delete, share and
 * empty-state buttons. It keeps its own reference to each clickable view so that unbind can detach
 * those listeners after the fragment's fields are cleared. unbind releases everything and may only
 * be called once per binding.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class PictureFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null in unbind; a null value means the bindings were already
   * released.
   */
  private PictureFragment target;

  /**
   * Held apart from the fragment field so that unbind can still reach the view to remove its
   * listener after the field has been set to null.
   */
  private View viewPreviewText;

  private View viewDeleteText;

  private View viewDeleteText2;

  private View viewShareBtn;

  private View viewButtonEmpty;

  /**
   * Each findRequired call takes the id to look up and a description string used in its error when
   * no view with that id exists in source.
   */
  @UiThread
  public PictureFragment_ViewBinding(final PictureFragment target, View source) {
    this.target = target;

    View view;
    target.mCloudPictureRecy = Utils.findRequiredViewAsType(source, R.id.cloud_picture_recy, "field 'mCloudPictureRecy'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.preview_text, "field 'mPreviewText' and method 'onViewClicked'");
    target.mPreviewText = Utils.castView(view, R.id.preview_text, "field 'mPreviewText'", TextView.class);
    viewPreviewText = view;
    // All five listeners forward to the same onViewClicked, which must tell the views apart by id;
    // the debouncing base class drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_text, "field 'mDeleteText' and method 'onViewClicked'");
    target.mDeleteText = Utils.castView(view, R.id.delete_text, "field 'mDeleteText'", TextView.class);
    viewDeleteText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_text2, "field 'mDeleteText2' and method 'onViewClicked'");
    target.mDeleteText2 = Utils.castView(view, R.id.delete_text2, "field 'mDeleteText2'", TextView.class);
    viewDeleteText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_Btn, "field 'mShareBtn' and method 'onViewClicked'");
    target.mShareBtn = Utils.castView(view, R.id.share_Btn, "field 'mShareBtn'", Button.class);
    viewShareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_Ll, "field 'emptyLl'", LinearLayout.class);
    // The empty-state button is looked up only for its click handler; no fragment field receives
    // it.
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
    PictureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloudPictureRecy = null;
    target.mPreviewText = null;
    target.mDeleteText = null;
    target.mDeleteText2 = null;
    target.mShareBtn = null;
    target.emptyLl = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the fragment, so
    // the views no longer keep it alive.
    viewPreviewText.setOnClickListener(null);
    viewPreviewText = null;
    viewDeleteText.setOnClickListener(null);
    viewDeleteText = null;
    viewDeleteText2.setOnClickListener(null);
    viewDeleteText2 = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
    viewButtonEmpty.setOnClickListener(null);
    viewButtonEmpty = null;
  }
}
