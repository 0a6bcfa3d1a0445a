/*
 * Wires the activity's send_success button into its sendSuccess field and sends clicks on it to
 * onViewClicked through a debouncing listener. The view is kept so that unbind can detach the
 * listener and clear both references.
 */
package cn.taltatra.mycar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;

public class AMapSearchResultSendActivity_ViewBinding implements Unbinder {
    private AMapSearchResultSendActivity target;

    /**
     * Kept only so unbind can remove the click listener from the same view it was set on.
     */
    private View viewSendSuccess;

    @UiThread
    public AMapSearchResultSendActivity_ViewBinding(AMapSearchResultSendActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.send_success, "field 'sendSuccess' and method 'onViewClicked'");
        target.sendSuccess = Utils.castView(view, R.id.send_success, "field 'sendSuccess'", Button.class);
        viewSendSuccess = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AMapSearchResultSendActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendSuccess = null;

        viewSendSuccess.setOnClickListener(null);
        viewSendSuccess = null;
    }
}
