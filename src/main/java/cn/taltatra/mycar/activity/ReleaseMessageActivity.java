/*
 * Lets the user write a post with up to nine images and publish it in two network steps. Image
 * paths arrive in the starting intent and become PhotoDynamicBean rows in a drag-reorderable list.
 * The list's header holds the text editor and date and its footer holds the add-image button, so
 * adapter counts include two extra items. Publishing first sends the text and picture count to get
 * a momentId, then compresses and uploads each image against that id with a running index. A
 * success response posts an event and closes the screen, while errors dismiss the progress dialog
 * and show a toast.
 */
package cn.taltatra.mycar.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.ReleaseImageDragAdapter;
import cn.taltatra.mycar.event.NoOpHolder;
import cn.taltatra.mycar.bean.PhotoDynamicBean;
import cn.taltatra.mycar.bean.ReleaseDataBean;
import cn.taltatra.mycar.bean.ReleaseSucessBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.emoji.EmojiFragment;
import cn.taltatra.mycar.emoji.Emotion;
import cn.taltatra.mycar.emoji.EmotionEditor;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.okhttp3.retrofit.api.ReleaseApi;
import cn.taltatra.mycar.okhttp3.retrofit.HttpObserver;
import cn.taltatra.mycar.okhttp3.retrofit.RxUtils;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.util.ImagePickerState;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.view.KeyboardLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The shared onTouch serves both the text editor and the image list, and onEmotionClick receives
 * picks from the emoji fragment.
 */
public class ReleaseMessageActivity extends BaseActivity
        implements View.OnTouchListener, EmojiFragment.OnEmotionClickListener {

    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.publish_recy)
    RecyclerView publishRecy;
    @BindView(R.id.bottom_expression_ll)
    LinearLayout bottomExpressionLy;
    @BindView(R.id.chat_face_container)
    LinearLayout chat_face_container;
    @BindView(R.id.image_face)
    ImageView imagefaceIv;
    @BindView(R.id.rootRl)
    KeyboardLayout rootRl;

    private UserInfo userInfo;
    private EmojiFragment emojiFragment;
    /**
     * Used as the end value of the appearing slide and the start value of the disappearing slide
     * built in initData.
     */
    private int translationOffset;
    /**
     * Set after the first window focus, so the keyboard is forced open only once.
     */
    private boolean focusRequested;
    private EmotionEditor emojiHelper;
    private Bitmap bitmap;
    private ImgSelConfig imgSelConfig;
    private LinearLayoutManager layoutManager;
    private ReleaseImageDragAdapter imageAdapter;
    private View headerView;
    private View footerView;
    private EditText contentEdit;
    private TextView timeText;
    private ImageView addImageView;
    /**
     * Rebuilt for each batch of new paths, from the intent or from the picker, before being handed
     * to the adapter.
     */
    private List<PhotoDynamicBean> photoList;
    private PhotoDynamicBean photoBean;
    /**
     * Snapshot of the adapter's data taken in publishMoment, so uploads follow the order the user
     * dragged the images into.
     */
    private List<PhotoDynamicBean> selectedPhotos;
    private final LayoutTransition layoutTransition = new LayoutTransition();

    private boolean submitting = false;
    /**
     * Reset to 0 before each upload run and incremented before each request, so the images are
     * sent as 1, 2, 3 and so on.
     */
    private int uploadIndex = 0;


    /**
     * The list goes under "imageList", and initData reads it back with getSerializableExtra, which
     * works because ArrayList is Serializable.
     */
    public static void start(Context context, ArrayList<String> imageList) {
        Intent intent = new Intent(context, ReleaseMessageActivity.class);
        intent.putStringArrayListExtra("imageList", imageList);
        context.startActivity(intent);
    }


    /**
     * Reports whether the editor's text is taller than its visible area. scrollRange is the
     * laid-out text height minus the view height less the compound top and bottom padding. With
     * 600 px of text in a 300 px view with 20 px padding on each side it is 600 - 260 = 340. With
     * 100 px of text it is -160, where scrollY 0 fails both tests and false is returned.
     */
    private boolean canScrollText(EditText et) {
        int scrollY = et.getScrollY();
        int scrollRange = et.getLayout().getHeight() - (et.getHeight() - et.getCompoundPaddingTop() - et.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        if (scrollY > 0 || scrollY < scrollRange - 1) return true;
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused no call is made.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public void onEmotionClick(Emotion emotion) {
        // A null emotion is ignored.
        if (emotion != null) {
            emojiHelper.applyEmotion(emotion, contentEdit);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("动态");
        mToolbarRightIcon.setText("发布");
        mToolbarRightIcon.setVisibility(View.VISIBLE);
        //图片选择配置
        imgSelConfig = ImgSelHelper.buildConfig(this, true, true, false);
        layoutManager = new LinearLayoutManager(this);
        publishRecy.setLayoutManager(layoutManager);
    }

    //上传全部图片
    public void uploadImages(final String momentId) {
        // Each selected photo is compressed and uploaded through flatMap, so requests can overlap
        // and responses can come back in any order. Each response is handled on its own in
        // onSuccess.
        Observable.fromIterable(selectedPhotos)
                .compose(this.<PhotoDynamicBean>bindToLifecycle())
                .flatMap(new Function<PhotoDynamicBean, ObservableSource<ReleaseSucessBean>>() {
                    @Override
                    public ObservableSource<ReleaseSucessBean> apply(PhotoDynamicBean photoDynamicBean) throws Exception {
                        // Compression is done in the mapper, which runs on the io scheduler set
                        // below, keeping file work off the main thread.
                        File cmpImg = a.a.a.b.a(ReleaseMessageActivity.this)
                                .a(new File(photoDynamicBean.getPhotoUrl())).a();
                        // flatMap calls the mapper once per photo in list order, so the index
                        // tracks the position in selectedPhotos starting from 1.
                        uploadIndex++;
                        return ReleaseApi.uploadPhoto(momentId, uploadIndex, photoDynamicBean.getDesc(), cmpImg);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ReleaseSucessBean>() {
                    @Override
                    public void onSuccess(ReleaseSucessBean bean) {
                        // A nonzero code ends the wait and shows the server's error text.
                        if (bean.getCode() != 0) {
                            showProgressDialog(false, "");
                            ToastUtil.showToast(bean.getErrorinfo());
                        } else if (bean.getData() != null && bean.getData().isIsSuccess()) {
                            showProgressDialog(false, "");
                            onPublishSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        showProgressDialog(false, "");
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        //显示当前日期
        String formatTime = DateUtils.formatTime(this, System.currentTimeMillis(), "yyyy.MM.dd");
        timeText.setText(formatTime);
        //接收传入的图片列表
        List<String> data = (List<String>) getIntent().getSerializableExtra("imageList");
        // The adapter, emoji fragment, emoji editor and transitions are set up only when at least
        // one image path was passed in.
        if (data != null && data.size() > 0) {
            photoList = new ArrayList<>();
            for (String imgPath : data) {
                photoBean = new PhotoDynamicBean();
                photoBean.setPhotoUrl(imgPath);
                photoList.add(photoBean);
            }

            imageAdapter = new ReleaseImageDragAdapter(photoList, this, true, false);
            // The drag callback and ItemTouchHelper let the user reorder images by dragging them.
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(publishRecy);
            imageAdapter.enableDragItem(itemTouchHelper);
            //添加header和footer
            imageAdapter.addHeaderView(headerView);
            imageAdapter.addFooterView(footerView);
            publishRecy.setAdapter(imageAdapter);
            // Nine images is the limit, so the add button is hidden when the screen opens full.
            if (data.size() == 9) {
                addImageView.setVisibility(View.GONE);
            }
            dialogHelper = new DialogHelper(this);
            userInfo = MyCarApplication.getInstance().getUserInfo();
            //add emoji view
            emojiFragment = (EmojiFragment) getSupportFragmentManager().findFragmentByTag("EmotionFragemnt");
            if (emojiFragment == null) {
                emojiFragment = EmojiFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.chat_face_container, emojiFragment, "EmotionFragemnt").commit();
            }
            emojiHelper = new EmotionEditor(this);
            // Views appearing in rootRl slide on translationY to translationOffset and
            // disappearing ones slide away from it. Each uses the transition's own default
            // duration for that change type.
            ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", org.aisen.android.common.a.g.a(this), translationOffset).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
            layoutTransition.setAnimator(LayoutTransition.APPEARING, animIn);

            ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", translationOffset, org.aisen.android.common.a.g.a(this)).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);

            rootRl.setLayoutTransition(layoutTransition);
            ImagePickerState.reset();
            //自动弹出键盘
            DeviceUtils.focusAndShowKeyboard(contentEdit);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both views route to onTouch, which lets the editor scroll inside the list and hides the
        // keyboard on list touches.
        contentEdit.setOnTouchListener(this);
        publishRecy.setOnTouchListener(this);
        // Input passes the emoji editor's filter and is capped at 1000 characters.
        contentEdit.setFilters(new InputFilter[]{emojiHelper.filter, new InputFilter.LengthFilter(1000)});

        emojiFragment.setListener(this);
        //item点击
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hideKeyboard();
            }
        });
        //删除图片
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (dialogHelper == null) {
                    dialogHelper = new DialogHelper(ReleaseMessageActivity.this);
                }
                dialogHelper.createConfirm(getString(R.string.release_message_delete), "取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                imageAdapter.remove(position);
                                // After a removal fewer than nine images remain, so the add button
                                // is shown again.
                                addImageView.setVisibility(View.VISIBLE);
                            }
                        });
                dialogHelper.show();
            }
        });
        //添加图片
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount includes the header and footer, hence the +2. With 4 images the
                // count is 6 and the picker allows 9 - 6 + 2 = 5 more.
                imgSelConfig.maxNum = 9 - imageAdapter.getItemCount() + 2;
                ImgSelActivity.startForResult(ReleaseMessageActivity.this, imgSelConfig, 202);
            }
        });
        //发布
        com.jakewharton.rxbinding2.view.RxView.clicks(mToolbarRightIcon)
                .throttleFirst(3, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Without a network only a toast is shown and nothing is sent.
                        if (!NetworkUtils.isNetworkAvailable(ReleaseMessageActivity.this)) {
                            ToastUtil.showNetworkError(ReleaseMessageActivity.this);
                        } else {
                            showProgressDialog(true, getString(R.string.release_message_loading)); // do loading.
                            hideKeyboard();

                            publishMoment();
                        }
                    }
                });
    }

    //发布动态
    public void publishMoment() {
        // Text is trimmed, and the photo list is read from the adapter's data, which holds only
        // the image rows and not the header or footer.
        String content = contentEdit.getText().toString().trim();
        selectedPhotos = imageAdapter.getData();
        int picSize = selectedPhotos == null ? 0 : selectedPhotos.size();
        //如果没有文字也没有图片，提示文字描述
        if (TextUtils.isEmpty(content) && (selectedPhotos == null || selectedPhotos.size() <= 0)) {
            showMessage(getString(R.string.release_message_tip));
            return;
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
        }
        // The first request sends the text and image count, and the returned momentId links the
        // following uploads to this post.
        ReleaseApi.pushMoment(content, picSize)
                .compose(RxUtils.<ReleaseDataBean>httpTransformer())
                .compose(this.<ReleaseDataBean>bindToLifecycle())
                .subscribe(new HttpObserver<ReleaseDataBean>() {
                    @Override
                    public void onSuccess(ReleaseDataBean relseData) {
                        if (relseData != null && !TextUtils.isEmpty(relseData.getMomentId())) {
                            // With images, the upload run starts from index 0; with none, the post
                            // is complete now.
                            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                                String momentId = relseData.getMomentId();
                                uploadIndex = 0;
                                uploadImages(momentId);
                            } else {
                                showProgressDialog(false, "");
                                onPublishSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        showProgressDialog(false, "");
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts a NoOpHolder on the default EventBus for any registered subscribers, then closes this
     * screen.
     */
    public void onPublishSuccess() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoOpHolder());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择回调
        if (requestCode == 202 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                photoList = new ArrayList<>();
                for (String imgPath : pathList) {
                    photoBean = new PhotoDynamicBean();
                    photoBean.setPhotoUrl(imgPath);
                    photoList.add(photoBean);
                }
                // New images are appended after the existing ones, then the list scrolls to its
                // last item, which is the footer.
                imageAdapter.addData(photoList);
                publishRecy.smoothScrollToPosition(imageAdapter.getItemCount() - 1);
                // Subtracting the header and footer gives the image count, and at nine the add
                // button is hidden.
                if (imageAdapter.getItemCount() - 2 == 9) {
                    addImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.image_face})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_face:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header and footer are inflated with no parent, and their inner views are found
        // before initLayout, so initData and initListener can use contentEdit, timeText and
        // addImageView.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_relase_top, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_add_item_image_release, null);
        contentEdit = (EditText) headerView.findViewById(R.id.edit_content);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        addImageView = (ImageView) footerView.findViewById(R.id.iv_add);
        initLayout(R.layout.activity_release);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap if one is held, freeing its pixel memory.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Closes any keyboard still open for the editor.
        DeviceUtils.hideKeyboard(contentEdit);
    }


    /**
     * Back is consumed here without calling super. If the emoji panel is showing it is hidden,
     * otherwise an exit confirmation is shown. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bottomExpressionLy.isShown()) {
                showMessageDialog(getString(R.string.release_message_exit), "退出");
            } else {
                bottomExpressionLy.setVisibility(View.GONE);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        showMessageDialog(getString(R.string.release_message_exit), "退出");
    }

    /**
     * On the editor, once its text can scroll, the parent is told not to intercept, so the drag
     * scrolls the text rather than the list. Interception is allowed again on ACTION_UP. Touches
     * on other views close the keyboard. Returning false leaves normal touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.edit_content) {
            if (canScrollText(contentEdit)) {
                // 允许内部滚动
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        } else {
            hideKeyboard();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus gain, so later focus changes, such as returning from the
        // picker, do not reopen the keyboard.
        if (hasFocus && !focusRequested) {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            DeviceUtils.focusAndShowKeyboard(contentEdit);
            focusRequested = true;
        }
    }
}
