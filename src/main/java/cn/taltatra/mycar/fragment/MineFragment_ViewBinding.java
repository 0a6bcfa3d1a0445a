/*
 * Connects a MineFragment to its layout. The constructor assigns six view fields and sends taps
 * from eight views to the fragment's single onClick(View), which branches on the view id. For each
 * listened view, a reference is kept so unbind can detach it. unbind nulls the fragment fields,
 * removes every listener and clears target, so it can succeed only once.
 */
package cn.taltatra.mycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of these eight fields holds a view that has a click listener; unbind uses them because
   * only orderLl among them is also a fragment field.
   */
  private View viewOrderLl;

  private View viewUserInfoRl;

  private View viewDeviceBindRl;

  private View viewCloudStorageTv;

  private View viewHomepageTv;

  private View viewCarTv;

  private View viewAddressBookTv;

  private View viewSettingTv;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarRightRl = Utils.findRequiredViewAsType(source, R.id.toolbar_right_Rl, "field 'toolbarRightRl'", RelativeLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userPhoneTxt = Utils.findRequiredViewAsType(source, R.id.user_phone_Txt, "field 'userPhoneTxt'", TextView.class);
    target.deviceBindSuccess = Utils.findRequiredViewAsType(source, R.id.device_bind_success, "field 'deviceBindSuccess'", TextView.class);
    target.orderTv = Utils.findRequiredViewAsType(source, R.id.order_tv, "field 'orderTv'", TextView.class);
    // order_ll is both a field and a click source, so it is found once and then cast; the other
    // click sources are looked up without a cast, because the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.order_ll, "field 'orderLl' and method 'onClick'");
    target.orderLl = Utils.castView(view, R.id.order_ll, "field 'orderLl'", LinearLayout.class);
    viewOrderLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through so the fragment can tell the sources apart by id.
        target.onClick(v);
      }
    });
    // Binding order does not affect behaviour; each lookup throws if its id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.setting_Tv, "method 'onClick'");
    viewSettingTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_Rl, "method 'onClick'");
    viewUserInfoRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_bind_Rl, "method 'onClick'");
    viewDeviceBindRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_storage_Tv, "method 'onClick'");
    viewCloudStorageTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_book_Tv, "method 'onClick'");
    viewAddressBookTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_Tv, "method 'onClick'");
    viewCarTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.homepage_Tv, "method 'onClick'");
    viewHomepageTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Guards against a second unbind, since the final step sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarRightRl = null;
    target.userAvatar = null;
    target.userPhoneTxt = null;
    target.deviceBindSuccess = null;
    target.orderTv = null;
    target.orderLl = null;

    // Every listener is removed, including on views the fragment never stored, so none of them
    // keep a reference back to the fragment.
    viewOrderLl.setOnClickListener(null);
    viewOrderLl = null;
    viewSettingTv.setOnClickListener(null);
    viewSettingTv = null;
    viewUserInfoRl.setOnClickListener(null);
    viewUserInfoRl = null;
    viewDeviceBindRl.setOnClickListener(null);
    viewDeviceBindRl = null;
    viewCloudStorageTv.setOnClickListener(null);
    viewCloudStorageTv = null;
    viewAddressBookTv.setOnClickListener(null);
    viewAddressBookTv = null;
    viewCarTv.setOnClickListener(null);
    viewCarTv = null;
    viewHomepageTv.setOnClickListener(null);
    viewHomepageTv = null;

    this.target = null;
  }
}
