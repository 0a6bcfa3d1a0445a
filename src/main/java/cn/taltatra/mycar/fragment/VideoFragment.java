/*
 * Lists cloud videos in a four-column grid and lets the user select, preview, play and delete
 * them; type 120 also shows a sync switch and storage usage. initView either shows only the empty
 * state when the arguments mark the device as not bound, or builds the adapter over cloudVideos,
 * wires the listeners, and loads the list over HTTP. For type 120 it also reads the switch state
 * through VideoSwitchApi. Selection is tracked twice: in each bean's selected flag and in
 * selectedVideos, whose size drives updateButtons. Deleting sends the ids of selected beans and
 * then removes those rows from the adapter; a video the player reports as deleted is removed the
 * same way.
 */
package cn.taltatra.mycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.PlayVideoActivity;
import cn.taltatra.mycar.adapter.CloudAdapter;
import cn.taltatra.mycar.bean.BaseDataResponse;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.CloudPhotoBean;
import cn.taltatra.mycar.bean.DataBean;
import cn.taltatra.mycar.bean.VideosBean;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.okhttp3.retrofit.api.VideoSwitchApi;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.RecyItemDecoration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends BaseFragment implements DialogTipFragment.TipCallback {

  @BindView(R.id.preview_text) TextView mPreviewText;
  @BindView(R.id.delete_text) TextView mDeleteText;
  @BindView(R.id.delete_text2) TextView mDeleteText2;
  @BindView(R.id.share_Btn) Button mShareBtn;
  @BindView(R.id.cloud_picture_recy) RecyclerView mCloudPictureRecy;
  @BindView(R.id.empty_Ll) LinearLayout emptyLl;
  @BindView(R.id.lv_flow_size) LinearLayout lvFlowSize;
  @BindView(R.id.ll_synchro_switch) LinearLayout llSynchroSwitch;
  @BindView(R.id.tv_tip) TextView tvTip;
  @BindView(R.id.tv_overflow) TextView tvOverFlow;
  @BindView(R.id.tv_allSize_num) TextView tvAllSizeNum;
  @BindView(R.id.tv_monthSize_num) TextView tvMonthSizeNum;
  @BindView(R.id.sc_synchro_switch) SwitchCompat scSynchroSwitch;
  @BindView(R.id.tv_synchro) TextView tvSynchro;
  private CloudAdapter adapter;
  /**
   * Static, and replaced by each call to newInstance.
   */
  private static VideoFragment instance;
  /**
   * 100 loads videoListUrl and any other value loads crashVideoListUrl; 120 also enables the sync
   * switch and the usage display.
   */
  private int type;
  /**
   * Null until initView takes the bound branch; it is the same list passed to CloudAdapter, and it
   * is reassigned to adapter.getData() after removals.
   */
  private List<CloudPhotoBean> cloudVideos;
  private List<CloudPhotoBean> selectedVideos = new ArrayList<>();
  /**
   * Last video opened in the player; onActivityResult removes it when the player returns
   * RESULT_OK.
   */
  private CloudPhotoBean selectedVideo;
  private int selectedPosition;
  private DialogTipFragment tipFragment;
  /**
   * 1 after the user confirms turning sync on, 0 after switching it off; updateSynchroStatus sends
   * this value.
   */
  private int synchroStatus;

  public static VideoFragment newInstance(int type, boolean isBind) {
    instance = new VideoFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    bundle.putBoolean("bind", isBind);

    instance.setArguments(bundle);
    return instance;
  }

  /**
   * Flips the selected flag of the bean at currentPositon and keeps selectedVideos in step: a
   * first tap on row 3 adds it, a second tap removes it. Returns currentPositon, which the caller
   * stores in selectedPosition.
   */
  public int toggleSelection(int previous, int currentPositon) {
    if (cloudVideos.get(currentPositon).isSelected()) {
      cloudVideos.get(currentPositon).setSelected(false);

      if (selectedVideos != null && selectedVideos.size() > 0) {
        CloudPhotoBean item = cloudVideos.get(currentPositon);
        if (selectedVideos.contains(item)) {
          selectedVideos.remove(item);
        }
      }
    } else {
      cloudVideos.get(currentPositon).setSelected(true);
      selectedVideos.add(cloudVideos.get(currentPositon));
    }

    updateButtons();
    return currentPositon;
  }

  /**
   * Preview needs exactly one selection because it plays selectedVideos.get(0); delete needs at
   * least one.
   */
  private void updateButtons() {
    mPreviewText.setEnabled(selectedVideos.size() == 1);
    mDeleteText2.setEnabled(selectedVideos.size() > 0);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_cloud_storage;
  }

  /**
   * The switch was already checked by the click that opened the dialog, so cancelling turns it
   * back off.
   */
  @Override public void onCancel() {
    scSynchroSwitch.setChecked(false);
  }

  @Override protected void initView() {
    super.initView();
    tvTip.setText(R.string.cloud_empty_tip2);
    // delete_text and share are hidden; delete_text2 is the delete control for videos.
    mDeleteText.setVisibility(View.GONE);
    mShareBtn.setVisibility(View.GONE);
    mDeleteText2.setVisibility(View.VISIBLE);

    boolean isBind = getArguments().getBoolean("bind", false);
    type = getArguments().getInt("type");
    // In this branch cloudVideos and adapter stay null, and for type 120 the switch row is shown
    // but cannot be used.
    if (!isBind) {
      emptyLl.setVisibility(View.VISIBLE);
      if (type == 120) {
        llSynchroSwitch.setVisibility(View.VISIBLE);
        tvSynchro.setEnabled(false);
        scSynchroSwitch.setClickable(false);
      }
    } else {
      GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
      mCloudPictureRecy.setLayoutManager(manager);
      mCloudPictureRecy.addItemDecoration(new RecyItemDecoration(5, 4));
      cloudVideos = new ArrayList<>();
      adapter = new CloudAdapter(cloudVideos, getActivity());
      mCloudPictureRecy.setAdapter(adapter);
      // Must come after the adapter is created because it registers listeners on it.
      initAdapterListeners();

      loadVideos();
      if (type == 120) {
        llSynchroSwitch.setVisibility(View.VISIBLE);
        loadSynchroStatus();
      }
    }
  }

  @Override public void onConfirm() {
    synchroStatus = 1;
    updateSynchroStatus();
  }

  /**
   * Request code 1000 is the one onActivityResult checks for.
   */
  private void playVideo(CloudPhotoBean item) {
    Intent intent = new Intent(context, PlayVideoActivity.class);
    intent.putExtra("date", item.getDate());
    intent.putExtra("playUrl", item.getMediaUrl());
    intent.putExtra("thumUrl", item.getThumbnailUrl());
    intent.putExtra("mediaIds", item.getId());
    startActivityForResult(intent, 1000);
  }

  /**
   * Removes the first selected bean from the adapter, re-reads the adapter data and recurses from
   * the start, so stale indexes are never used after a removal. Example: [A*, B, C*] removes index
   * 0 to give [B, C*], then the recursive call removes index 1, leaving [B]. Recursion depth
   * equals the number of selected rows.
   */
  private void removeSelected(List<CloudPhotoBean> cloudPhotoBeans) {
    for (int i = 0, size = cloudPhotoBeans.size(); i < size; i++) {
      CloudPhotoBean selectedPhoto = cloudPhotoBeans.get(i);
      if (!selectedPhoto.isSelected()) {
        continue;
      }
      adapter.remove(i);

      cloudVideos = adapter.getData();
      if (cloudVideos != null && cloudVideos.size() > 0) {
        removeSelected(cloudVideos);
      }
      // Stops this loop because its size and indexes describe the list before the removal.
      break;
    }
  }

  private void initAdapterListeners() {

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedVideo = cloudVideos.get(position);
        playVideo(selectedVideo);
      }
    });

    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = toggleSelection(selectedPosition, position);
      }
    });

    // By the time onClick runs, the switch has already toggled, so isChecked reports the new
    // state. Turning it on shows the confirmation dialog, reusing one instance, and the result
    // arrives through onConfirm or onCancel; turning it off sends 0 at once.
    scSynchroSwitch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (scSynchroSwitch.isChecked()) {
          if (tipFragment == null) {
            tipFragment = DialogTipFragment.newInstance();
            tipFragment.setListener(VideoFragment.this);
          }
          tipFragment.show(getActivity().getSupportFragmentManager(), tipFragment.getClass().getSimpleName());
        } else {
          synchroStatus = 0;
          updateSynchroStatus();
        }
      }
    });
  }

  /**
   * Shows a progress dialog, then sends synchroStatus through the HTTP transformer and
   * bindLifecycle.
   */
  private void updateSynchroStatus() {
    showProgress(true, "请求中...");
    //提交同步状态修改
    VideoSwitchApi.updateVideoStatus(synchroStatus)
        .compose(RxUtils.httpTransformer())
        .compose(bindLifecycle())
        .subscribe(new HttpObserver() {
          @Override
          public void onSuccess(Object result) {
            handleResult((String) result);
          }

          public void handleResult(String result) {
          }

          @Override
          public void onComplete() {
            showProgress(false, null);
          }

          @Override
          public void onFailure(String approval) {
            // On failure the switch is flipped back, which undoes the user's toggle because the
            // request carried the new state.
            ToastUtil.showToast(approval);
            showProgress(false, null);
            //撤销上个状态
            scSynchroSwitch.setChecked(!scSynchroSwitch.isChecked());
          }
        });
  }

  /**
   * setChecked does not fire the switch's OnClickListener, so applying the server state here does
   * not send an update back. A null status leaves the switch unchanged.
   */
  public void loadSynchroStatus() {
    //查询当前云视频开关状态
    VideoSwitchApi.checkVideoStatus().compose(RxUtils.httpTransformer())
        .compose(bindLifecycle())
        .subscribe(new HttpObserver<DataBean>() {
          @Override
          public void onSuccess(DataBean statusBean) {

            if (statusBean != null) {
              scSynchroSwitch.setChecked(statusBean.isStatus());
            }
          }

          @Override
          public void onComplete() {
          }

          @Override
          public void onFailure(String approval) {
            ToastUtil.showToast(approval);
          }
        });
  }

  /**
   * A null response or an empty list shows the empty state. A code other than 0 shows the server's
   * errorinfo. Otherwise each VideosBean is marked to show its date and appended to cloudVideos,
   * which is the adapter's list, before notifyDataSetChanged.
   */
  public void loadVideos() {
    String url = type == 100 ? AppConstants.ApiUrls.videoListUrl : AppConstants.ApiUrls.crashVideoListUrl;

    showLoading();
    HttpClient.postIfNetworkAvailable(url, null, BaseDataResponse.class, new ResultCallback() {
      @Override public void onSuccess(Object response) {
        hideLoading();
        if (response == null) {
          emptyLl.setVisibility(View.VISIBLE);
          return;
        }
        BaseDataResponse dataResponse = (BaseDataResponse) response;
        if (dataResponse.getCode() == 0) {
          List<VideosBean> dataArray = dataResponse.getData().getVideos();
          if (dataArray != null && dataArray.size() > 0) {
            for (int i = 0, len = dataArray.size(); i < len; i++) {
              VideosBean bean = dataArray.get(i);
              bean.setShowDate(true);
              cloudVideos.add(bean);
            }
            //如果是云平台，则显示流量情况
            if (type == 120) {
              lvFlowSize.setVisibility(View.VISIBLE);
              String allSize = dataResponse.getAllSize();
              // Empty sizes are shown as "0M".
              tvAllSizeNum.setText(TextUtils.isEmpty(allSize) ? "0M" : allSize);
              String montSize = dataResponse.getMonthSize();
              tvMonthSizeNum.setText(TextUtils.isEmpty(montSize) ? "0M" : montSize);
              // INVISIBLE keeps the warning's layout space.
              tvOverFlow.setVisibility(dataResponse.isOverflow() ? View.VISIBLE : View.INVISIBLE);
            }

            emptyLl.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
          } else {
            emptyLl.setVisibility(View.VISIBLE);
          }
        } else {
          ToastUtil.showToast(MyCarApplication.getInstance(), dataResponse.getErrorinfo());
        }
      }

      @Override public void onFailure(Request request, Exception e) {
        hideLoading();
        ToastUtil.showLongToast(MyCarApplication.getInstance(), "视频获取失败");
      }
    }, getActivity().getClass().getSimpleName());
  }

  /**
   * Joins the ids of selected beans with commas and drops the trailing comma: ids 7 and 9 give
   * "7,9" under the key mediaIds.
   */
  public Map<String, Object> buildDeleteParams() {
    String params;
    StringBuffer stringBuffer = new StringBuffer();
    for (CloudPhotoBean bean : cloudVideos) {
      if (bean.isSelected()) {
        stringBuffer.append(bean.getId()).append(",");
      }
    }
    params = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("mediaIds", params);
    return paramsMap;
  }

  /**
   * Only a response with code 0 removes the selected rows and clears selectedVideos; a null
   * response just hides the progress dialog.
   */
  public void deleteVideos() {
    showProgress(true, "正在删除...");
    HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.deleteCloudMediaUrl, buildDeleteParams(), BaseResponse.class, new ResultCallback() {
      @Override public void onSuccess(Object response) {
        showProgress(false, null);
        if (response != null) {
          BaseResponse baseResponse = (BaseResponse) response;
          if (baseResponse.getCode() != 0) {
            ToastUtil.showToast(MyCarApplication.getInstance(), baseResponse.getErrorinfo());
          } else {
            //成功删除
            removeSelected(cloudVideos);
            selectedVideos.clear();
            onDeleteSuccess();
          }
        }
      }

      @Override public void onFailure(Request request, Exception e) {
        showProgress(false, null);
        ToastUtil.showLongToast(MyCarApplication.getInstance(), "删除失败");
      }
    }, getClass().getSimpleName());
  }

  /**
   * Shows the empty state once no rows remain and refreshes the buttons for the now smaller
   * selection.
   */
  private void onDeleteSuccess() {
    if (cloudVideos.size() == 0) {
      emptyLl.setVisibility(View.VISIBLE);
    }
    updateButtons();
    ToastUtil.showToast(MyCarApplication.getInstance(), R.string.cloud_delete_success);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, which the player returns for the video it was given.
    if (requestCode == 1000 && -1 == resultCode) {
      if (selectedVideo != null) {
        if (selectedVideos != null && selectedVideos.size() > 0) {
          if (selectedVideos.contains(selectedVideo)) {
            selectedVideos.remove(selectedVideo);
          }
        }
        // The row is found by its bean, not by a stored position, because earlier removals may
        // have shifted positions.
        int i = cloudVideos.indexOf(selectedVideo);
        adapter.remove(i);
        cloudVideos = adapter.getData();
        onDeleteSuccess();
      }
    }
  }

  @OnClick({ R.id.preview_text, R.id.delete_text2, R.id.button_empty }) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.preview_text:
        // Preview is enabled only when exactly one video is selected, so index 0 is that video.
        selectedVideo = selectedVideos.get(0);
        playVideo(selectedVideo);
        break;
      case R.id.delete_text2:
        DialogHelper dialogHelper = new DialogHelper(getActivity());
        dialogHelper.createConfirmRes(R.string.cloud_delete_video_sure).callback(new MaterialDialog.ButtonCallback() {
          @Override public void onPositive(MaterialDialog materialDialog) {
            // Only the positive button deletes; neutral and negative close the dialog without
            // action.
            deleteVideos();
          }

          @Override public void onNeutral(MaterialDialog materialDialog) {
          }

          @Override public void onNegative(MaterialDialog materialDialog) {
          }
        });
        dialogHelper.show();
        break;
      case R.id.button_empty:
        // Passes TypedLabel(100) to EventBus.getDefault().post, then closes the activity.
        EventBus.getDefault().post(new TypedLabel(100));
        getActivity().finish();
        break;
      default:
        break;
    }
  }

}
