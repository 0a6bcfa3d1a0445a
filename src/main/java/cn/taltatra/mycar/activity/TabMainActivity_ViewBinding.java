/*
 * Connects TabMainActivity's seventeen view fields to the inflated layout and routes clicks on the
 * four tab containers to its single onClick(View). Each clickable container is kept in its own
 * field so unbind can detach its listener later. unbind clears every view field, then removes the
 * listeners, and refuses to run twice.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class TabMainActivity_ViewBinding implements Unbinder {
  private TabMainActivity target;

  /**
   * These four container references exist only so that unbind can remove their listeners after the
   * target's own fields are nulled.
   */
  private View tabMyCarView;

  private View tabCommunityView;

  private View tabCarServiceView;

  private View tabMineView;

  @UiThread
  public TabMainActivity_ViewBinding(final TabMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different class. Every
    // bound field is therefore non-null and correctly typed once the constructor finishes.
    target.tabMyCarUnread = Utils.findRequiredViewAsType(source, R.id.tab_my_car_unread, "field 'tabMyCarUnread'", TextView.class);
    // Clickable containers are looked up and cast in two steps because the same view is also
    // stored locally and given a listener.
    view = Utils.findRequiredView(source, R.id.tab_my_car, "field 'tabMyCar' and method 'onClick'");
    target.tabMyCar = Utils.castView(view, R.id.tab_my_car, "field 'tabMyCar'", RelativeLayout.class);
    tabMyCarView = view;
    // Each listener forwards the clicked view, so TabMainActivity.onClick tells the tabs apart by
    // view id. The debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabCommunityUnread = Utils.findRequiredViewAsType(source, R.id.tab_community_unread, "field 'tabCommunityUnread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_community, "field 'tabCommunity' and method 'onClick'");
    target.tabCommunity = Utils.castView(view, R.id.tab_community, "field 'tabCommunity'", RelativeLayout.class);
    tabCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabCarServiceUnread = Utils.findRequiredViewAsType(source, R.id.tab_car_service_unread, "field 'tabCarServiceUnread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_car_service, "field 'tabCarService' and method 'onClick'");
    target.tabCarService = Utils.castView(view, R.id.tab_car_service, "field 'tabCarService'", RelativeLayout.class);
    tabCarServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabMineUnread = Utils.findRequiredViewAsType(source, R.id.tab_mine_unread, "field 'tabMineUnread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_mine, "field 'tabMine' and method 'onClick'");
    target.tabMine = Utils.castView(view, R.id.tab_mine, "field 'tabMine'", RelativeLayout.class);
    tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager, icons and labels get no listeners, so no reference to them is kept for unbind.
    target.homepageViewpager = Utils.findRequiredViewAsType(source, R.id.homepage_viewpager, "field 'homepageViewpager'", ViewPager.class);
    target.tabMyCarIcon = Utils.findRequiredViewAsType(source, R.id.tab_my_car_icon, "field 'tabMyCarIcon'", ImageView.class);
    target.idIndicatorMyCar = Utils.findRequiredViewAsType(source, R.id.id_indicator_my_car, "field 'idIndicatorMyCar'", TextView.class);
    target.tabCommunityIcon = Utils.findRequiredViewAsType(source, R.id.tab_community_icon, "field 'tabCommunityIcon'", ImageView.class);
    target.idIndicatorCommunity = Utils.findRequiredViewAsType(source, R.id.id_indicator_community, "field 'idIndicatorCommunity'", TextView.class);
    target.tabCarServiceIcon = Utils.findRequiredViewAsType(source, R.id.tab_car_service_icon, "field 'tabCarServiceIcon'", ImageView.class);
    target.idIndicatorCarService = Utils.findRequiredViewAsType(source, R.id.id_indicator_car_service, "field 'idIndicatorCarService'", TextView.class);
    target.tabMineIcon = Utils.findRequiredViewAsType(source, R.id.tab_mine_icon, "field 'tabMineIcon'", ImageView.class);
    target.idIndicatorMine = Utils.findRequiredViewAsType(source, R.id.id_indicator_mine, "field 'idIndicatorMine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMainActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMyCarUnread = null;
    target.tabMyCar = null;
    target.tabCommunityUnread = null;
    target.tabCommunity = null;
    target.tabCarServiceUnread = null;
    target.tabCarService = null;
    target.tabMineUnread = null;
    target.tabMine = null;
    target.homepageViewpager = null;
    target.tabMyCarIcon = null;
    target.idIndicatorMyCar = null;
    target.tabCommunityIcon = null;
    target.idIndicatorCommunity = null;
    target.tabCarServiceIcon = null;
    target.idIndicatorCarService = null;
    target.tabMineIcon = null;
    target.idIndicatorMine = null;

    // Each anonymous listener captures the activity, so leaving it attached would keep the
    // activity reachable from these views.
    tabMyCarView.setOnClickListener(null);
    tabMyCarView = null;
    tabCommunityView.setOnClickListener(null);
    tabCommunityView = null;
    tabCarServiceView.setOnClickListener(null);
    tabCarServiceView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
  }
}
