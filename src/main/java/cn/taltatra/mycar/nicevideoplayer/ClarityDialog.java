/*
 * Shows a full-window, vertically centred list of clarity options, one inflated row per string,
 * and reports the user's choice through ClarityListener. The caller sets the listener and calls
 * setClarities before showing the dialog. Tapping a different row updates every row's selected
 * state and calls onClarityChanged. Tapping the background, tapping the current row or pressing
 * back calls onClarityNotChanged instead. Each of these paths then dismisses the dialog.
 */
package cn.taltatra.mycar.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltatra.mycar.R;

import java.util.List;

public class ClarityDialog extends Dialog {
    private LinearLayout container;
    private ClarityListener listener;
    /**
     * Index of the row currently marked selected; seeded by setClarities and changed only when a
     * different row is tapped while a listener is set.
     */
    private int selectedIndex;

    public ClarityDialog(Context context) {
        super(context, R.style.dialog_change_clarity);
        initView(context);
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        // The container fills the window, so a tap that misses every row lands here and counts as
        // leaving the clarity unchanged.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClarityNotChanged();
                }
                dismiss();
            }
        });
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(container, wrapParams);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PlayerUtils.getScreenHeight(context);
        params.height = PlayerUtils.getScreenWidth(context);
        getWindow().setAttributes(params);
    }

    public void setClarityListener(ClarityListener listener) {
        this.listener = listener;
    }

    public void setClarities(List<String> clarities, int checkedIndex) {
        this.selectedIndex = checkedIndex;
        for (int i = 0; i < clarities.size(); i++) {
            // Inflating with the container as parent but not attaching gives the row LinearLayout
            // params, which extend MarginLayoutParams, so the cast further down holds.
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_change_clarity, container, false);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int index = (int) v.getTag();
                        // With checkedIndex 1, tapping the row tagged 2 deselects rows 0 and 1,
                        // selects row 2 and reports onClarityChanged(2), while tapping row 1
                        // reports onClarityNotChanged; without a listener the tap only dismisses.
                        if (index != selectedIndex) {
                            for (int j = 0; j < container.getChildCount(); j++) {
                                container.getChildAt(j).setSelected(index == j);
                            }
                            listener.onClarityChanged(index);
                            selectedIndex = index;
                        } else {
                            listener.onClarityNotChanged();
                        }
                    }
                    dismiss();
                }
            });
            tv.setText(clarities.get(i));
            tv.setSelected(i == checkedIndex);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            // The first row sits flush at the top; each later row is spaced 16dp below the
            // previous one.
            params.topMargin = i == 0 ? 0 : PlayerUtils.dp2px(getContext(), 16);
            container.addView(tv, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Back counts as no change; Dialog's own back handling then runs.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onClarityNotChanged();
        }
        super.onBackPressed();
    }

    /**
     * onClarityChanged receives a position in the list passed to setClarities.
     */
    public interface ClarityListener {
        void onClarityChanged(int clarityIndex);
        void onClarityNotChanged();
    }
}
