/*
 * Shows the load-more footer at the end of a list. The state passed at construction decides
 * whether the spinner is visible and whether the loading, failed or end text appears. The state
 * cannot change after construction, so showing a different state needs a new holder.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.R;

public class RecyclerFooterViewHolder extends RecyclerHolder {

    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.loadText) TextView loadText;
    @BindView(R.id.load_footer) RelativeLayout loadFooter;

    private int footerState = 0;

    public RecyclerFooterViewHolder(Context mContext, View headerView, int footerState) {
        // No adapter is passed, so the inherited adapter field stays null for footers.
        super(mContext, headerView, null);
        ButterKnife.bind( this, headerView );
        this.footerState = footerState;
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        // The footer is made visible first. A state other than the three cases below leaves the
        // spinner and the text as they were.
        loadFooter.setVisibility(View.VISIBLE);
        // 10001: loading, 10002: load failed, 10003: no more data
        switch (footerState) {
            case 10001:
                progress.setVisibility(View.VISIBLE);
                loadText.setText(context.getString(R.string.loading));
                break;
            case 10002:
                progress.setVisibility(View.GONE);
                loadText.setText(context.getString(R.string.loading_failed));
                break;
            case 10003:
                progress.setVisibility(View.GONE);
                loadText.setText(context.getString(R.string.loading_end));
                break;
        }
    }


}
