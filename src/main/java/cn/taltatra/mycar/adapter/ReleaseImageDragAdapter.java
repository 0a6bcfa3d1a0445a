/*
 * Binds each photo of a draggable list to one row: it loads the image with Glide, can open a
 * full-size preview on tap, and shows a description field. The editable flag makes that field
 * editable or read-only for the whole adapter. In editable mode, typing writes the trimmed text
 * back into the item, so the list passed in collects the user's edits. That same list is handed to
 * the preview screen.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.PreViewBigImageActivity;
import cn.taltatra.mycar.bean.PhotoDynamicBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReleaseImageDragAdapter extends BaseItemDraggableAdapter<PhotoDynamicBean, BaseViewHolder> {

    private Context context;
    private boolean editable;
    private List<PhotoDynamicBean> photos;
    /**
     * Passed to the preview screen, and stays 0 until setDynamicId is called.
     */
    private long dynamicId;
    private boolean showPreview = false;

    public ReleaseImageDragAdapter(List<PhotoDynamicBean> data, Context context, boolean editable, boolean showPreview) {
        super(R.layout.item_image_release, data);
        this.context = context;
        this.editable = editable;
        this.photos = data;
        this.showPreview = showPreview;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    protected void bindPhoto(final BaseViewHolder holder, final PhotoDynamicBean item) {
        ImageView imgView = holder.getView(R.id.iv_publish);
        if (imgView != null) {
            Glide.with(context)
                    .load(item.getPhotoUrl())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgView);
            if (showPreview) {
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time, not bind time, so it matches
                        // the row's place after any drags.
                        PreViewBigImageActivity.start(context, holder.getLayoutPosition(), dynamicId, photos);
                    }
                });
            }
            // Registered as a child click, so deletion is left to the adapter's child click
            // handler.
            holder.addOnClickListener(R.id.iv_delete);

            final EditText editText = holder.getView(R.id.add_text);
            if (editable) {
                // Rows are recycled, so the watcher from an earlier bind is kept in the tag and
                // removed here. Without this it would keep writing into the earlier item's
                // description.
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setDesc("" + editText.getText().toString().trim());
                    }
                };
                editText.addTextChangedListener(textWatcher);
                editText.setTag(textWatcher);
            } else {
                // Read-only mode hides delete, blocks focus, and hides the field when the
                // description is empty.
                holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
            }

            // This runs after the watcher is attached, so in editable mode it fires the watcher
            // and the item's description becomes its trimmed form, e.g. " hi " becomes "hi".
            editText.setText(item.getDesc());
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PhotoDynamicBean photoDynamicBean) {
        bindPhoto(baseViewHolder, photoDynamicBean);
    }

}
