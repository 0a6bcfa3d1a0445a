package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.InputMyEditText;
import cn.taltatra.mycar.view.SideBar;

/**
 * Binds the activity's views by id. Every view is required, so a layout without one of these ids
 * fails during binding.
 */
public class ContactListActivity_ViewBinding implements Unbinder {
  private ContactListActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View importBtnView;

  @UiThread
  public ContactListActivity_ViewBinding(final ContactListActivity target, View source) {
    this.target = target;

    View view;
    target.mLoadBar = Utils.findRequiredViewAsType(source, R.id.load_bar, "field 'mLoadBar'", ProgressBar.class);
    target.mMailListRv = Utils.findRequiredViewAsType(source, R.id.mailListRv, "field 'mMailListRv'", RelativeLayout.class);
    target.mMailList = Utils.findRequiredViewAsType(source, R.id.mail_list, "field 'mMailList'", RelativeLayout.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", InputMyEditText.class);
    target.mContactRv = Utils.findRequiredViewAsType(source, R.id.contact_Rv, "field 'mContactRv'", RecyclerView.class);
    target.mSideView = Utils.findRequiredViewAsType(source, R.id.side_view, "field 'mSideView'", SideBar.class);
    target.mMailListEmpty = Utils.findRequiredViewAsType(source, R.id.mail_list_empty, "field 'mMailListEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.import_Btn, "field 'mImportBtn' and method 'onViewClicked'");
    target.mImportBtn = Utils.castView(view, R.id.import_Btn, "field 'mImportBtn'", Button.class);
    importBtnView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mLoadFailed = Utils.findRequiredViewAsType(source, R.id.load_failed, "field 'mLoadFailed'", LinearLayout.class);
  }

  /**
   * A second call throws IllegalStateException. It clears each bound field and the import button's
   * listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadBar = null;
    target.mMailListRv = null;
    target.mMailList = null;
    target.mSearchEdit = null;
    target.mContactRv = null;
    target.mSideView = null;
    target.mMailListEmpty = null;
    target.mImportBtn = null;
    target.mLoadFailed = null;

    importBtnView.setOnClickListener(null);
    importBtnView = null;
  }
}
