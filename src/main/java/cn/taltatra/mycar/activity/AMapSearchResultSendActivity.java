/*
 * A confirmation screen shown after the destination was sent. It takes its toolbar title from the
 * "title" extra, which the result screen fills with the search key, and its only button closes it.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;

/**
 * 搜索结果发送成功
 */

public class AMapSearchResultSendActivity extends BaseActivity {

    @BindView(R.id.send_success)
    Button sendSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_map_search_result_send);
        // The title is the suggestion text the user originally tapped in the search list.
        setToolbarTitle(getIntent().getStringExtra("title"));
    }

    @OnClick(R.id.send_success)
    public void onViewClicked() {
        // The result screen finished itself before starting this one, so closing here goes back to
        // the search list.
        finish();
    }
}
