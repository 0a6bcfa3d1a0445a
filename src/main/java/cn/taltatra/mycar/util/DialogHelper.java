/*
 * Builds MaterialDialog builders for common dialog layouts on one Context and keeps the most
 * recent builder so show() can build and display it. Each create method replaces the stored
 * builder and returns it, so a caller can add callbacks or options before calling show(). show()
 * closes a dialog still on screen before showing a new one. dismiss() casts the context to
 * Activity, so the helper must be created with an Activity.
 */
package cn.taltatra.mycar.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.taltatra.mycar.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对话框
 */
public class DialogHelper {

	private Context context;
	/**
	 * Dialog last built by show(); stays null until show() runs with a builder set.
	 */
	MaterialDialog dialog;
	/**
	 * Overwritten by every create method; show() builds from whichever was set last, including any
	 * options the caller added to the returned builder.
	 */
	MaterialDialog.Builder builder;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public MaterialDialog.Builder createProgress() {
		// Indeterminate progress, so the max of 0 is never used.
		builder = new MaterialDialog.Builder(context)
				.progress(true, 0).progressIndeterminateStyle(false);
		return builder;
	}

	public MaterialDialog.Builder createConfirmRes(int strRes) {
		builder = new MaterialDialog.Builder(context)
				.content(strRes)
				.positiveText(R.string.material_dialog_sure)
				.negativeText(R.string.material_dialog_cancel);
		return builder;
	}

	public MaterialDialog.Builder createWithView(View view) {
		builder = new MaterialDialog.Builder(context)
				.customView(view, false)
				.cancelable(false);
		return builder;
	}

	public MaterialDialog.Builder createInfo(String message) {
		builder = new MaterialDialog.Builder(context)
				.content(message)
				.positiveText(R.string.material_dialog_know);
		return builder;
	}

	public MaterialDialog.Builder createConfirm(String message, String cancel) {
		builder = new MaterialDialog.Builder(context)
				.content(message)
				.positiveText(R.string.material_dialog_sure)
				.negativeText(cancel);
		return builder;
	}

	public MaterialDialog.Builder createConfirmWithButton(String message,
			String negative, String positive) {
		builder = new MaterialDialog.Builder(context)
				.content(message)
				.positiveText(positive)
				.negativeText(negative);
		return builder;
	}

	public MaterialDialog.Builder createFull(String title, String message,
			String positive, String negative) {
		builder = new MaterialDialog.Builder(context)
				.title(title)
				.content(message)
				.positiveText(positive)
				.negativeText(negative);
		return builder;
	}

	public MaterialDialog.Builder createCancelable(int stringRes) {
		builder = new MaterialDialog.Builder(context)
				.items(stringRes)
				.cancelable(true);
		return builder;
	}

	public MaterialDialog.Builder createIndeterminate(String message) {
		builder = new MaterialDialog.Builder(context)
				.content(message)
				.progress(true, 0).progressIndeterminateStyle(false);
		return builder;
	}

	public void show() {
		// Only one dialog from this helper is visible at a time; without this step the old dialog
		// would stay on screen while its reference is overwritten.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// If no create method has been called, show() does nothing.
		if (builder != null) {
			dialog = builder.build();
			dialog.show();
		}
	}

	public void dismiss() {
		// Skips dismissing while the activity is finishing; the cast throws ClassCastException for
		// a non-Activity context.
		if (!((Activity) context).isFinishing()) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
