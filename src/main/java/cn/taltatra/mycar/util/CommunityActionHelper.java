/*
 * Performs community actions on moments and comments: deleting after a menu and a confirmation,
 * and liking or unliking. Each action posts a CommentItem on EventBus so list screens can react at
 * once, then sends the request. On a success code, and only when the item was not selected, the
 * matching local CommunityDao rows are changed on a new background thread. The type string both
 * selects the moment or comment path and travels as the event's user name. The DAO is created
 * lazily on first use and kept in a field shared by later calls.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.view.View;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.community.CommunityDao;
import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.event.CommentItem;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CommunityActionHelper {

    Context context;
    /**
     * Created lazily inside a worker thread on the first successful action and reused afterwards;
     * it stays null until then.
     */
    CommunityDao communityDbHelper;

    public CommunityActionHelper(Context context) {
        this.context = context;
    }

    /**
     * 请求删除
     */
    private void requestDelete(final String type, final String objectId, final boolean selected) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        map.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        map.put("objectId", objectId);
        String url = type.equals("delete_dynamic") ?
                ApiUrls.deleteMomentUrl : ApiUrls.deleteCommentUrl;
        HttpClient.post(url, map, BaseResponse.class, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null && object instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) object;
                    if (response.getCode() == 0) { //删除成功
                        // Local rows and the success toast are handled only when selected is
                        // false; for a selected item the server delete still happens but the cache
                        // is left as it is.
                        if (!selected) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (communityDbHelper == null) {
                                        communityDbHelper = new CommunityDao(context);
                                    }
                                    // Deleting a moment also removes its comments and the comments
                                    // on its pictures, all keyed by the moment's object id.
                                    if (type.equals("delete_dynamic")) { //删除动态
                                        communityDbHelper.deleteByObjectId("community_dynamic", objectId);
                                        communityDbHelper.deleteByMomentObjectId("community_dynamic_comment", objectId);
                                        communityDbHelper.deleteCommentsByMomentObjectId("community_dynamic_pic_comment", objectId);
                                    } else { //删除评论
                                        communityDbHelper.deleteByObjectId("community_dynamic_comment", objectId);
                                    }
                                }
                            }).start();

                            // The toast runs on the calling thread right after the worker starts,
                            // without waiting for the local delete to finish.
                            ToastUtil.showToast(context, "删除成功");
                        }


                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception exception) {
            }
        });
    }

    /**
     * 请求点赞, 并更新列表
     */
    public void requestLike(final int position, final boolean liked, final int likeCount, final String momentObjectId, final boolean selected) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        map.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        map.put("momentObjectId", momentObjectId);
        String url = liked ? ApiUrls.unlikeMomentUrl : ApiUrls.likeMomentUrl;
        HttpClient.post(url, map, BaseResponse.class, new ResultCallback() {
            @Override
            public void onRequest(okhttp3.Request request) {
                super.onRequest(request);
                if (-1 == NetworkUtils.getNetworkType(context)) {
                    ToastUtil.showNetworkError(context);
                    return;
                }

                CommentItem item = new CommentItem();
                item.setUserName("update_like");
                item.setPosition(position);
                item.setContent(momentObjectId);
                item.setSelected(selected);
                EventBus.getDefault().post(item);
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && object instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) object;
                    if (response.getCode() == 0) { //点赞成功
                        if (!selected) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (communityDbHelper == null) {
                                        communityDbHelper = new CommunityDao(context);
                                    }
                                    // The cached count follows the new state: with liked false and
                                    // likeCount 4 the row gets 5 and liked true, while with liked
                                    // true it drops by one but never below 0.
                                    int currCount = likeCount;
                                    if (!liked) {
                                        currCount++;
                                    } else if (currCount > 0) {
                                        currCount--;
                                    }
                                    communityDbHelper.updateDynamicLiked(momentObjectId, currCount, !liked);
                                }
                            }).start();
                        }
                    }
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception exception) {
            }
        });
    }

    /**
     * 弹出菜单，选择删除
     */
    public void showDeleteMenu(final String type, final String objectId, final int position, final boolean selected) {
        final DialogHelper helper = new DialogHelper(context);
        helper.createCancelable(R.array.delete_item).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                switch (i) {
                    case 0:
                        int tipResId = type.equals("delete_comment") ?
                                R.string.community_comment_delete_tip : R.string.community_dynamic_delete_tip;
                        DialogHelper dialogHelper = new DialogHelper(context);
                        dialogHelper.createConfirmRes(tipResId).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // Without a network nothing is posted or sent, and the dialog is
                                // left to close on its own.
                                if (-1 == NetworkUtils.getNetworkType(context)) {
                                    ToastUtil.showNetworkError(context);
                                    return;
                                }

                                CommentItem item = new CommentItem();
                                item.setUserName(type);
                                item.setPosition(position);
                                item.setContent(objectId);
                                item.setSelected(selected);
                                // The event goes out before the request so the list can drop the
                                // item at once; requestDelete then contacts the server with the
                                // same type, id and selected flag.
                                EventBus.getDefault().post(item);
                                requestDelete(type, objectId, selected);
                            }

                            @Override
                            public void onNeutral(MaterialDialog materialDialog) {
                            }

                            @Override
                            public void onNegative(MaterialDialog materialDialog) {
                            }
                        });
                        dialogHelper.show();
                        break;
                }
            }
        });
        helper.show();
    }
}
