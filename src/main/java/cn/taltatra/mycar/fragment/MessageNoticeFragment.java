/*
 * Shows the notice tab's empty-state placeholder. initView fills the bound image, tip and button
 * with notice-specific resources. The button closes the hosting activity.
 */
package cn.taltatra.mycar.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.R;

public class MessageNoticeFragment extends BaseFragment {

    @BindView(R.id.empty_Iv)
    ImageView emptyIv;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    @BindView(R.id.empty_Btn)
    Button emptyBtn;
    @BindView(R.id.notice_empty)
    LinearLayout noticeEmpty;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // These three views come from the shared empty-state layout, so only the image and texts
        // set here make it a notice placeholder.
        emptyIv.setImageResource(R.mipmap.icon_notice_none);
        emptyTip.setText(R.string.message_notice_empty_tip);
        emptyBtn.setText(R.string.message_notice_empty_button);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_notice;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    @OnClick(R.id.empty_Btn)
    public void onClick() {
        // This finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

}
