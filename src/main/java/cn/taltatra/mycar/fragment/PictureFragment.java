/*
 * Shows the cloud album or guard photos in a four-column grid, lets the user select photos, and
 * previews, shares or deletes the selection through HTTP calls. The type argument chooses lists
 * and endpoints: 100 uses the all-photo URLs, any other value the guard and cloud ones, and 110
 * also swaps the delete button and hides share. cloudPhotos backs the adapter, while
 * selectedPhotos mirrors the items whose selected flag is set. toggleSelection keeps the two in
 * step, and updateButtons sets button state from the selection size. After a successful delete,
 * the selected items leave the adapter and the selection is cleared.
 */
package cn.taltatra.mycar.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.taltatra.mycar.adapter.CloudAdapter;
import cn.taltatra.mycar.bean.BaseDataResponse;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.bean.CloudPhotoBean;
import cn.taltatra.mycar.bean.PhotosBean;
import cn.taltatra.mycar.event.NoOpHolder;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.view.RecyItemDecoration;
import cn.taltatra.mycar.view.ShowImagesDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 云相册
 */
public class PictureFragment extends BaseFragment {

    @BindView(R.id.cloud_picture_recy)
    RecyclerView mCloudPictureRecy;
    @BindView(R.id.preview_text)
    TextView mPreviewText;
    @BindView(R.id.delete_text)
    TextView mDeleteText;
    @BindView(R.id.delete_text2)
    TextView mDeleteText2;
    @BindView(R.id.share_Btn)
    Button mShareBtn;
    @BindView(R.id.empty_Ll)
    LinearLayout emptyLl;
    private CloudAdapter adapter;
    private List<CloudPhotoBean> cloudPhotos;
    /**
     * Kept in click order and used as the source for preview and share; cleared after a successful
     * delete.
     */
    private List<CloudPhotoBean> selectedPhotos=new ArrayList<>();//被选中的图片集合
    private int type;
    private static PictureFragment instance;
    private int selectedPosition;

    public static PictureFragment newInstance(int type,boolean isBind) {
        instance=new PictureFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("bind", isBind);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_storage;
    }

    @Override
    protected void initView() {
        // Defaults to false, so a fragment created without the bind flag shows only the empty
        // layout and loads nothing.
        boolean isBind = getArguments().getBoolean("bind", false);
        Bundle bundle=getArguments();
        type = bundle.getInt("type");
        // Type 110 shows the second delete button in place of the first and hides share.
        if(type==110){//守护相片
            mDeleteText2.setVisibility(View.VISIBLE);
            mDeleteText.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.GONE);
        }

        // Only the bound branch creates cloudPhotos and the adapter and starts loading.
        if (!isBind) {
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            mCloudPictureRecy.setLayoutManager(layoutManager);
            // The second argument matches the grid's span count of 4.
            RecyItemDecoration itemDecoration = new RecyItemDecoration(5, 4);
            mCloudPictureRecy.addItemDecoration(itemDecoration);
            cloudPhotos = new ArrayList<>();
            adapter = new CloudAdapter(cloudPhotos, getActivity());
            mCloudPictureRecy.setAdapter(adapter);
            // Listeners are attached before loadPhotos fills the list, so rows are clickable as
            // soon as they appear.
            setAdapterListeners();
            loadPhotos();
        }
    }

    private void setAdapterListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the image viewer on the whole list, starting at the clicked photo.
                new ShowImagesDialog(getActivity(), cloudPhotos, position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view flips that photo's selection; the returned position is
                // stored in selectedPosition.
                selectedPosition = toggleSelection(selectedPosition, position);
            }
        });
    }

    /**
     * 更新按钮状态
     */
    private void updateButtons() {
        // Example: with two photos selected, preview and share are disabled while both delete
        // buttons are enabled; with none selected, all four are disabled.
        mPreviewText.setEnabled(selectedPhotos.size() == 1);
        mDeleteText.setEnabled(selectedPhotos.size() > 0);
        mDeleteText2.setEnabled(selectedPhotos.size() > 0);
        mShareBtn.setEnabled(selectedPhotos.size() == 1);
    }

    /**
     * 反选
     *
     * @param prePosition 先前点击的位置
     * @param position    现在点击的位置
     * @return 现在点击的位置
     */
    public int toggleSelection(int prePosition, int position) {
        // The photo's own selected flag decides the branch; selectedPhotos is then brought into
        // line with it so preview and share can read it directly.
        if (cloudPhotos.get(position).isSelected()) {
            cloudPhotos.get(position).setSelected(false);
            if(selectedPhotos!=null&&selectedPhotos.size()>0) {
                CloudPhotoBean photo = cloudPhotos.get(position);
                if (selectedPhotos.contains(photo)) {
                    selectedPhotos.remove(photo);
                }
            }
        } else {
            cloudPhotos.get(position).setSelected(true);
            // Added at the end, so selectedPhotos.get(0), used by share, is the earliest photo
            // that is still selected.
            selectedPhotos.add(cloudPhotos.get(position));
        }
        updateButtons();
        return position;
    }

    @OnClick({R.id.preview_text, R.id.delete_text, R.id.share_Btn, R.id.delete_text2,R.id.button_empty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.preview_text://预览
                new ShowImagesDialog(getActivity(), selectedPhotos, 0);
                break;
            case R.id.button_empty:
                EventBus.getDefault().post(new TypedLabel(100));
                getActivity().finish();
                break;
            case R.id.delete_text://删除
            case R.id.delete_text2:
                DialogHelper helper=new DialogHelper(getActivity());
                // Deletion runs only on the positive button; the neutral and negative callbacks do
                // nothing.
                helper.createConfirmRes(R.string.cloud_delete_sure).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        deletePhotos();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                });
                helper.show();
                break;
            case R.id.share_Btn://分享
                try {
                    // The media URL is percent-encoded before it is sent as picUrl. Java always
                    // supports utf-8, so the catch branch is not expected to run.
                    String originUrl= URLEncoder.encode(selectedPhotos.get(0).getMediaUrl(), "utf-8");
                    share(originUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 分享
     */
    public void share(String url) {
        // checkNetwork comes from BaseFragment; when it returns false, no dialog is shown and
        // nothing is sent.
        if (!checkNetwork()) {
            return;
        }
        showLoadingDialog(true, "正在分享...");
        Map<String, Object> params = new HashMap<>();
        params.put("picUrl", url);
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.pushHttpUrl, params, BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showLoadingDialog(false, null);
                if (data != null) {
                    BaseResponse response = (BaseResponse) data;
                    // Code 0 posts NoOpHolder and shows the success message; any other code shows
                    // the server's errorinfo. A null result only closes the dialog.
                    if (response.getCode() == 0) {
                        EventBus.getDefault().post(new NoOpHolder());
                        ToastUtil.showToast(MyCarApplication.getInstance(), R.string.cloud_share_success);
                    } else {
                        ToastUtil.showToast(MyCarApplication.getInstance(), response.getErrorinfo());
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadingDialog(false, null);
                ToastUtil.showLongToast(MyCarApplication.getInstance(), "分享失败");
            }
        }, getClass().getSimpleName());
    }

    /**
     * 查询图片列表
     */
    public void loadPhotos() {
        String url;
        // Only type 100 uses the all-photo list; type 110 and any other type load the guard list.
        if (type == 100) {
            url = AppConstants.ApiUrls.allPhotoListUrl;
        } else {
            url = AppConstants.ApiUrls.guardPhotoListUrl;
        }
        showProgress();
        HttpClient.postIfNetworkAvailable(url, null, BaseDataResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                if (data == null) {
                    emptyLl.setVisibility(View.VISIBLE);
                } else if (data instanceof BaseDataResponse) {
                    BaseDataResponse response = (BaseDataResponse) data;
                    if (response.getCode() != 0) {
                        ToastUtil.showToast(MyCarApplication.getInstance(), response.getErrorinfo());
                    } else {
                        List<PhotosBean> photos = response.getData().getPhotos();
                        if (photos != null && photos.size() > 0) {
                            emptyLl.setVisibility(View.GONE);
                            // Results are appended to cloudPhotos, not replaced. Adding PhotosBean
                            // items to a CloudPhotoBean list means PhotosBean is a subtype of it.
                            // Guard photos get setShowDate(true) one by one before being added.
                            if (type == 100) {
                                cloudPhotos.addAll(photos);
                            } else {
                                int size = photos.size();
                                for (int i = 0; i < size; i++) {
                                    PhotosBean photosBean = photos.get(i);
                                    photosBean.setShowDate(true);
                                    cloudPhotos.add(photosBean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyLl.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                hideProgress();
                ToastUtil.showLongToast(MyCarApplication.getInstance(), "图片获取失败");
            }
        }, getActivity().getClass().getSimpleName());
    }

    /**
     * 从原有数据中移除已选中的项, 并更新记录
     *
     * @param photos 数据列表
     */
    private void removeSelected(List<CloudPhotoBean> photos) {
        // Removes one selected item per pass. On the first hit it removes index i from the
        // adapter, takes cloudPhotos back from adapter.getData() and recurses over the shorter
        // list, then breaks so the old size is not used. Example: flags F,T,F,T remove index 1;
        // the next pass over F,F,T removes index 2; the third pass finds nothing and returns.
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            if(photos.get(i).isSelected()){
                adapter.remove(i);
                cloudPhotos=adapter.getData();
                if(cloudPhotos!=null&&cloudPhotos.size()>0){
                    removeSelected(cloudPhotos);
                }
                break;
            }
        }
    }

    /**
     * 构造删除参数
     *
     * @return 删除请求参数
     */
    public Map<String, Object> buildDeleteParams() {
        // Joins the ids and media types of every selected photo with commas, then strips the
        // trailing comma. At least one photo must be selected, because deleteCharAt(length - 1) on
        // an empty buffer throws. Example: selected ids 7 and 9 give "7,9".
        StringBuffer ids = new StringBuffer();
        StringBuffer mediaTypes = new StringBuffer();
        for (CloudPhotoBean photo : cloudPhotos) {
            if (photo.isSelected()) {
                ids.append(photo.getId()).append(",");
                mediaTypes.append(photo.getMediaType()).append(",");
            }
        }
        String deleteIds = ids.deleteCharAt(ids.length() - 1).toString();
        Map<String, Object> params = new HashMap<>();
        String deleteKey="photoIds";
        // Type 110 sends the ids as mediaIds without mediaTypes; every other type sends photoIds
        // together with mediaTypes.
        if (type == 110) {
            deleteKey="mediaIds";
        } else {
           params.put("mediaTypes",mediaTypes.deleteCharAt(mediaTypes.length() - 1).toString());
        }
        params.put(deleteKey, deleteIds);
        return params;
    }

    /**
     * 删除相册照片
     */
    public void deletePhotos() {
        String url;
        if (type == 100) {
            url = AppConstants.ApiUrls.deletePhotoUrl;
        } else {
            url = AppConstants.ApiUrls.deleteCloudMediaUrl;//删除云相册照片
        }
        showLoadingDialog(true, "正在删除...");
        // buildDeleteParams runs before the request is sent, so the photos selected at confirm
        // time are the ones deleted.
        HttpClient.postIfNetworkAvailable(url, buildDeleteParams(), BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showLoadingDialog(false, null);
                if (data != null) {
                    BaseResponse response = (BaseResponse) data;
                    if (response.getCode() == 0) {
                        // Photos are removed locally only on code 0, so a failed delete keeps both
                        // the photos and the selection.
                        removeSelected(cloudPhotos);
                        if(cloudPhotos.size()==0){
                            emptyLl.setVisibility(View.VISIBLE);
                        }
                        // Cleared after removal because those items no longer exist; updateButtons
                        // then disables preview, both delete buttons and share.
                        selectedPhotos.clear();
                        updateButtons();
                        ToastUtil.showToast(MyCarApplication.getInstance(), R.string.cloud_delete_success);
                    } else {
                        ToastUtil.showToast(MyCarApplication.getInstance(), response.getErrorinfo());
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadingDialog(false, null);
                ToastUtil.showLongToast(MyCarApplication.getInstance(), "删除失败");
            }
        }, getClass().getSimpleName());
    }
}
