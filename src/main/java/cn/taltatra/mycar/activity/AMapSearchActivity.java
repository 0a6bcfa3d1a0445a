/*
 * A search screen that turns each edit of the query box into an asynchronous AMap input-tips
 * request and lists the suggestions that come back. The activity is both the TextWatcher for the
 * box and the listener for tip results. onTextChanged starts a request, and onGetInputtips later
 * swaps in a new adapter. Tapping a row opens AMapSearchResultActivity with the chosen Tip. The
 * city that bounds the suggestions comes from the launching intent, and a city prefix typed in the
 * query can override it. The back arrow and the right-hand label change with whether the box is
 * empty.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.InputMyEditText;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * 搜索页面
 */

public class AMapSearchActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {
    @BindView(R.id.back_Iv)
    ImageView backIv;
    @BindView(R.id.cancel_Txt)
    TextView cancelTxt;
    @BindView(R.id.edit_search)
    InputMyEditText editSearch;
    @BindView(R.id.search_title)
    RelativeLayout searchTitle;
    @BindView(R.id.search_result_List)
    RecyclerView searchResultList;
    private LinearLayoutManager layoutManager;
    /**
     * Scope for suggestions. initData replaces it with the intent's "city" extra, and a query with
     * a city prefix replaces it again; that override stays in force for later edits.
     */
    private String city = "杭州";

    @Override
    public void afterTextChanged(Editable editable) {
        // The box is re-read and trimmed, so whitespace alone counts as empty. In that case the
        // back arrow shows and the label reads as search; any other text hides the arrow and turns
        // the label into cancel.
        if (TextUtils.isEmpty(editSearch.getText().toString().trim())) {
            backIv.setVisibility(View.VISIBLE);
            cancelTxt.setText("搜索");
        } else {
            backIv.setVisibility(View.GONE);
            cancelTxt.setText("取消");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        // Empty or all-space text sends no request, so the last list of suggestions stays on
        // screen.
        if (!TextUtils.isEmpty(newText)) {
            // Text longer than two characters that contains a space is split at the first space.
            // For example, "Beijing park" sets city to "Beijing" and searches for "park". Leading
            // spaces were trimmed away, so the split never yields an empty city.
            if (newText.length() > 2 && newText.contains(" ")) {
                city = newText.substring(0, newText.indexOf(" "));
                newText = newText.substring(newText.indexOf(" ") + 1);
            }
            InputtipsQuery inputtipsQuery = new InputtipsQuery(newText, city);
            // With city limiting on, suggestions come only from the current city.
            inputtipsQuery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(AMapSearchActivity.this, inputtipsQuery);
            inputTips.setInputtipsListener(this);
            // Each change starts its own request and none are cancelled, so every successful reply
            // replaces the list as it arrives.
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        editSearch.requestFocus();

        // getStringExtra returns null when the extra is absent, and that null then overwrites the
        // default city.
        city = getIntent().getStringExtra("city");
    }

    @Override
    protected void initListener() {
        super.initListener();
        editSearch.addTextChangedListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchResultList is used on the next lines, so it must already be bound when initLayout
        // returns.
        initLayout(R.layout.activity_search);
        layoutManager = new LinearLayoutManager(this);
        searchResultList.setLayoutManager(layoutManager);
    }

    @OnClick({R.id.back_Iv, R.id.cancel_Txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_Iv:
                onBackPressed();
                break;
            case R.id.cancel_Txt:
                // Clearing goes back through the TextWatcher. afterTextChanged restores the back
                // arrow, and onTextChanged sends nothing for empty text.
                editSearch.setText("");
                break;
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // A null or empty list returns early and leaves the previous suggestions in place.
        if (rCode == 1000) {// 正确返回
            if (null == tipList || tipList.size() == 0) {
                return;
            }
            // A fresh adapter is built for each reply instead of updating the old list.
            TipAdapter tipAdapter = new TipAdapter(this,tipList);
            searchResultList.setAdapter(tipAdapter);
            tipAdapter.notifyDataSetChanged();
        } else {
            // Any other code is shown to the user as the raw number.
            ToastUtil.showLongToast(getApplicationContext(), "错误：" + rCode);
        }
    }

    /**
     * Shows each Tip's name in one text row and opens the result screen for the tapped row. It
     * keeps the list it was given and never changes it.
     */
    private class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private List<Tip> tips;

        public TipAdapter(Context context, List<Tip> tips) {
            this.context = context;
            this.tips = tips;
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TipViewHolder) {
                TipViewHolder tipHolder = (TipViewHolder) holder;
                final String tipName = tips.get(position).getName();
                tipHolder.nameText.setText(tipName);

                // position is captured when the row is bound. The click sends the Tip under
                // "location" and its name under "searchKey", which AMapSearchResultActivity reads
                // back.
                tipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, AMapSearchResultActivity.class).putExtra("location", tips.get(position)).putExtra("searchKey",tipName));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false so the RecyclerView attaches the row
            // itself. The row's city_name view shows the tip name.
            View view = LayoutInflater.from(context).inflate(R.layout.item_normal_city, parent, false);
            return new TipAdapter.TipViewHolder(view);
        }

        class TipViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            public TipViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.city_name);
            }
        }
    }
}
