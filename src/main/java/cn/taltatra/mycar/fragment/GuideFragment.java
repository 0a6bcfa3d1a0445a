package cn.taltatra.mycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.LoginActivity;
import cn.taltatra.mycar.util.PreferenceUtil;

/**
 * 引导页的一页。最后一页的按钮记下已看过引导（isGuide），然后打开登录页。
 */
public class GuideFragment extends BaseFragment {

    private static final int[] PAGES = {R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3, R.mipmap.guide_page_4};

    public static GuideFragment newInstance(int page) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        int page = getArguments().getInt("page");
        ((ImageView) root.findViewById(R.id.guide_image)).setImageResource(PAGES[page]);
        Button startButton = (Button) root.findViewById(R.id.guide_start);
        startButton.setVisibility(page == PAGES.length - 1 ? View.VISIBLE : View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean(getActivity(), "isGuide", true);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
    }
}
