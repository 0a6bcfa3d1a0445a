/*
 * Shows a list of fuel prices in a dialog with no title bar and a transparent background.
 * newInstance stores the list as a Serializable argument. onCreateView inflates the layout, binds
 * the RecyclerView through ButterKnife and then calls initRecycler, which reads the list back and
 * hands it to OilListAdapter. The binding made in onCreateView is released in onDestroy.
 */
package cn.taltatra.mycar.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.OilListAdapter;
import cn.taltatra.mycar.bean.GasStationListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 加油列表
 */
public class OilDialogFragment extends DialogFragment {

    @BindView(R.id.recycle)
    RecyclerView mRecycle;


    /**
     * Holds the ButterKnife binding created in onCreateView; calling unbind clears mRecycle, so it
     * must not be used after onDestroy.
     */
    private Unbinder unbinder;
    public static OilDialogFragment newInstance(List<GasStationListBean.DataBean.PricesBean> beans) {
        OilDialogFragment fragment = new OilDialogFragment();
        Bundle bundle = new Bundle();
        // The cast requires the passed list to implement Serializable, for example an ArrayList;
        // any other list type throws ClassCastException here.
        bundle.putSerializable("pricesBeanList", (Serializable) beans);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);
        mRecycle.addItemDecoration(itemDecoration);
        // Reads back the list stored by newInstance; the key string must match the one used there,
        // or the adapter receives null.
        List<GasStationListBean.DataBean.PricesBean> beanList = (List<GasStationListBean.DataBean.PricesBean>)getArguments().getSerializable("pricesBeanList");
        OilListAdapter oilListAdapter = new OilListAdapter(R.layout.item_oil_info, beanList, getActivity());
        mRecycle.setAdapter(oilListAdapter);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is looked up only after super.onStart, and its background is made
        // transparent so the layout's own background shows.
        Window window = getDialog().getWindow();
        if (window != null) {//window可能为null
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Requested before the layout is inflated and attached, because a window feature cannot be
        // requested once the dialog has content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.base_popupwindow, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // initRecycler uses mRecycle, so it has to run after bind has filled the field.
        initRecycler();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Sets the dialog window's enter and exit animations from the Anim_dialog style before the
        // view is returned.
        params.windowAnimations = R.style.Anim_dialog;
        dialogWindow.setAttributes(params);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

}
