/*
 * Shows small list menus for deleting, saving pictures and copying text, and keeps one static
 * OnDeleteListener. When the context passed to showActionMenu or showSavePicMenu implements
 * OnDeleteListener it becomes the listener, and the delete menu's first item calls it. Because the
 * listener is static, the last one registered stays set across screens until another replaces it.
 */
package cn.taltatra.mycar.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import cn.taltatra.mycar.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {

    /**
     * Shared by all callers; replaced only through setListener, including when a context that
     * implements the interface opens a menu.
     */
    private static OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDeleteSelected();
    }

    /**
     * Item 0 calls whichever listener is currently stored, which may have been registered by an
     * earlier context when this one does not implement the interface; item 1 dismisses.
     */
    public static void showActionMenu(Context context) {
        if (context instanceof DialogUtils.OnDeleteListener) {
            setListener((DialogUtils.OnDeleteListener) context);
        }
        final DialogHelper helper = new DialogHelper(context);
        helper.createCancelable(R.array.delete_item).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                switch (which) {
                    case 0:
                        if (listener != null) {
                            listener.onDeleteSelected();
                        }
                        break;
                    case 1:
                        helper.dismiss();
                        break;
                }
            }
        });
        helper.show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 保存图片到相册
     */
    public static void showSavePicMenu(final SparseArray<String> images, final Context context) {
        if (context instanceof DialogUtils.OnDeleteListener) {
            setListener((DialogUtils.OnDeleteListener) context);
        }
        final DialogHelper helper = new DialogHelper(context);
        helper.createCancelable(R.array.save_pic_item).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                switch (which) {
                    case 0:
                        AlbumSaver.saveImagesToAlbum(images, context);
                        break;

                    case 1:
                        helper.dismiss();
                        break;
                }
            }
        });
        helper.show();
    }


    public static void setListener(OnDeleteListener listener) {
        DialogUtils.listener = listener;
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
    }

    /**
     * 显示复制框
     */
    public static void showCopyMenu(final Context context, final String text) {
        final DialogHelper helper = new DialogHelper(context);
        helper.createCancelable(R.array.copy_item).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                switch (i) {
                    case 0: //复制
                        copyToClipboard(text, context);
                        showToast(context, "内容已经复制到剪贴板");
                        break;
                }
            }
        });
        helper.show();
    }
}
