/*
 * Connects CommunityDiscoverDynamicViewHolder's four annotated fields to views in its item layout,
 * and clears them again in unbind.
 */
package cn.taltatra.mycar.viewhold;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

public class CommunityDiscoverDynamicViewHolder_ViewBinding implements Unbinder {
  private CommunityDiscoverDynamicViewHolder target;

  @UiThread
  public CommunityDiscoverDynamicViewHolder_ViewBinding(CommunityDiscoverDynamicViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires a view with that id and type in source. A missing or wrongly typed view
    // throws an IllegalStateException naming the field.
    target.contentImg = Utils.findRequiredViewAsType(source, R.id.content_Img, "field 'contentImg'", ImageView.class);
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content_Txt, "field 'contentTxt'", AisenReplyTextView.class);
    target.praiseTxt = Utils.findRequiredViewAsType(source, R.id.praise_Txt, "field 'praiseTxt'", TextView.class);
    target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_Txt, "field 'commentTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDiscoverDynamicViewHolder target = this.target;
    // Works once per binding: it clears the target so a second call throws, then nulls every bound
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentImg = null;
    target.contentTxt = null;
    target.praiseTxt = null;
    target.commentTxt = null;
  }
}
