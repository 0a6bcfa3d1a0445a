// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a year/month picker shown
// at the bottom of the activity (or as a dialog), built from the caller's custom layout. The
// year and month wheels are NumberPickers put into the layout's "timepicker" container when it
// has one, else below its content. a(View) hands the picked date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean dialog;
        private Calendar date = Calendar.getInstance();
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * isDialog: show as a dialog instead of at the bottom of the activity.
         */
        public Builder a(boolean isDialog) {
            this.dialog = isDialog;
            return this;
        }

        /**
         * The type is ignored here: year and month wheels are always built, whereas the library
         * shows only the wheels that the type selects.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final Calendar start;
    private final Calendar end;
    private final View contentView;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private FrameLayout overlay;
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        start = builder.startDate != null ? builder.startDate : yearStart(1900);
        end = builder.endDate != null ? builder.endDate : yearStart(2100);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(clamp(builder.date.get(Calendar.YEAR), start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange(monthPicker.getValue());
            }
        });
        updateMonthRange(builder.date.get(Calendar.MONTH) + 1);

        if (builder.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.layoutRes, null, false);
            int containerId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View container = containerId != 0 ? contentView.findViewById(containerId) : null;
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).addView(wheels);
            } else if (contentView instanceof ViewGroup) {
                ((ViewGroup) contentView).addView(wheels);
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(contentView);
            }
        } else {
            contentView = wheels;
        }
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Months outside the range are left out for the first and last year.
     */
    private void updateMonthRange(int month) {
        int year = yearPicker.getValue();
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
        monthPicker.setValue(clamp(month, min, max));
    }

    /**
     * show()
     */
    public void e() {
        if (f()) {
            return;
        }
        Context context = builder.context;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (builder.dialog || !(context instanceof Activity)) {
            dialog = new Dialog(context);
            dialog.setContentView(contentView);
            dialog.show();
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.parseColor("#60000000"));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g();
            }
        });
        contentView.setClickable(true);
        overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * isShowing()
     */
    public boolean f() {
        return (dialog != null && dialog.isShowing()) || (overlay != null && overlay.getParent() != null);
    }

    /**
     * dismiss()
     */
    public void g() {
        // The picker is removed at once here; the library first plays its exit animation and
        // removes the view only when that animation ends.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (overlay != null) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }
    }

    /**
     * returnData(View): hands the picked year and month (day kept from the set date, within the
     * month) to the listener, then closes the picker.
     */
    public void a(View v) {
        Calendar picked = (Calendar) builder.date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        picked.set(Calendar.YEAR, yearPicker.getValue());
        picked.set(Calendar.MONTH, monthPicker.getValue() - 1);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(builder.date.get(Calendar.DAY_OF_MONTH),
                picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.listener != null) {
            builder.listener.onTimeSelect(picked.getTime(), v);
        }
        // Closing the picker here goes beyond the library, whose returnData only calls the
        // listener and leaves dismissing to the caller.
        g();
    }
}
