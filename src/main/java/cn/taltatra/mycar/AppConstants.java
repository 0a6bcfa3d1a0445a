/*
 * Holds the app's string constants: local storage paths, server endpoint URLs, the user-protocol
 * page address and charset names. Each path and URL is a static field built by string
 * concatenation when its nested class is first initialized. So the inputs each one reads
 * (FileUtils.storageDir, the external storage directory, the mycar.baseUrl system property and the
 * H5 address held by MyCarApplication) must be ready before that first access. Later changes to
 * those inputs do not reach fields that are already built. Nothing here creates directories or
 * does I/O; callers read the fields directly.
 */
package cn.taltatra.mycar;

import android.os.Environment;

import cn.taltatra.mycar.util.FileUtils;

import java.io.File;

/**
 * Only a namespace with no instance state. Each nested class initializes on its own, so reading
 * StoragePaths does not compute the URLs in ApiUrls or ProtocolUrls.
 */
public class AppConstants {

    /**
     * These are plain path strings and nothing here creates the directories, so code that writes
     * to them must call mkdirs itself, as saveCrashLog does for crashLogDir. databaseDir and
     * crashLogDir end with a separator so a file name can be appended directly; apkDir does not,
     * which is why apkFileNameFormat inserts one. For example, with storageDir "/sdcard/x",
     * emotionsDbPath becomes "/sdcard/x/database/emotions.db". crashLogDir alone ignores
     * storageDir and sits in mycar/crashLog/ under the external storage root.
     */
    public static class StoragePaths {

        /**
         * 数据库目录
         */
        public static final String databaseDir = FileUtils.storageDir + File.separator + "database"
                + File.separator;

        /**
         * 应用表情数据库路径
         */
        public static final String emotionsDbPath = StoragePaths.databaseDir + "emotions" + ".db";

        /**
         * 崩溃日志路径
         */
        public static final String crashLogDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "mycar" + File.separator
                + "crashLog" + File.separator;


        /**
         * APK存放路径
         */
        public static final String apkDir = FileUtils.storageDir + File.separator + "APK";

        /**
         * A String.format pattern with one %s for the version text. Formatting it with "2.1"
         * yields apkDir + "/OhMyCar(V2.1).apk".
         */
        public static final String apkFileNameFormat = apkDir + File.separator + "OhMyCar(V%s).apk";
    }

    /**
     * Every endpoint is getBaseUrl() plus a fixed path, evaluated once when this class is
     * initialized. If mycar.baseUrl is changed with System.setProperty after the first field
     * access, these fields keep the old base while direct getBaseUrl() calls return the new one.
     * So the property must be set before any code touches ApiUrls.
     */
    public static class ApiUrls {

        public static final String getBaseUrl() {
            return System.getProperty("mycar.baseUrl", "http://api.carclub.example");
        }

        /**
         * 注册接口 /register
         */
        public static final String registerUrl = getBaseUrl() + "/register";

        /**
         * 选择车品牌接口 /choose/car/brand
         */
        public static final String chooseCarBrandUrl = getBaseUrl() + "/choose/car/brand";

        /**
         * 选择车型接口 /choose/car/models
         */
        public static final String chooseCarModelsUrl = getBaseUrl() + "/choose/car/models";

        /**
         * 选择车型配置接口 /choose/car/configuration
         */
        public static final String chooseCarConfigurationUrl = getBaseUrl() + "/choose/car/configuration";

        /**
         * 完善车辆信息接口 /member/perfect/carinfo
         */
        public static final String perfectCarInfoUrl = getBaseUrl() + "/member/perfect/carinfo";

        /**
         * 发送验证码接口 /send/verification/code
         */
        public static final String sendVerificationCodeUrl = getBaseUrl() + "/send/verification/code";

        /**
         * 忘记密码接口 /member/forget/password
         */
        public static final String forgetPasswordUrl = getBaseUrl() + "/member/forget/password";

        /**
         * 登录接口 /dologin
         */
        public static final String loginUrl = getBaseUrl() + "/dologin";

        /**
         * 退出登录接口 /loginout
         */
        public static final String logoutUrl = getBaseUrl() + "/loginout";

        /**
         * 最新朋友圈接口 /community/moments/new
         */
        public static final String newMomentsUrl = getBaseUrl() + "/community/moments/new";

        /**
         * 刷新朋友圈接口 /community/moments/renew
         */
        public static final String renewMomentsUrl = getBaseUrl() + "/community/moments/renew";

        /**
         * 历史朋友圈接口 /community/moments/more
         */
        public static final String moreMomentsUrl = getBaseUrl() + "/community/moments/more";

        /**
         * 动态首页 /community/discover/index
         */
        public static final String discoverIndexUrl = getBaseUrl() + "/community/discover/index";

        /**
         * 动态列表 /community/discover/momentList
         */
        public static final String discoverMomentListUrl = getBaseUrl() + "/community/discover/momentList";

        /**
         * 获取动态详情  /community/moments/detail
         */
        public static final String momentDetailUrl = getBaseUrl() + "/community/moments/detail";

        /**
         * 点赞  /community/moments/like
         */
        public static final String likeMomentUrl = getBaseUrl() + "/community/moments/like";

        /**
         * 取消点赞  /community/moments/unlike
         */
        public static final String unlikeMomentUrl = getBaseUrl() + "/community/moments/unlike";

        /**
         * 评论直接评论  /community/moments/comment
         */
        public static final String commentMomentUrl = getBaseUrl() + "/community/moments/comment";

        /**
         * 回复评论  /community/moments/reply
         */
        public static final String replyMomentUrl = getBaseUrl() + "/community/moments/reply";

        /**
         * 评论删除  /community/moments/deleteComment
         */
        public static final String deleteCommentUrl = getBaseUrl() + "/community/moments/deleteComment";

        /**
         * 评论分页  /community/moments/comments/more
         */
        public static final String moreCommentsUrl = getBaseUrl() + "/community/moments/comments/more";

        /**
         * 删除一条动态  /community/moments/delete
         */
        public static final String deleteMomentUrl = getBaseUrl() + "/community/moments/delete";

        /**
         * 获取所有评论信息   /message/community/comment
         */
        public static final String messageCommentUrl = getBaseUrl() + "/message/community/comment";

        /**
         * 获取点赞、评论、通知的消息条数    /message/community/unReadNum
         */
        public static final String unReadNumUrl = getBaseUrl() + "/message/community/unReadNum";

        /**
         * 车型详情 /member/car/detailV2
         */
        public static final String carDetailV2Url = getBaseUrl() + "/member/car/detailV2";

        /**
         * 会员中心首页 /member/index
         */
        public static final String memberIndexUrl = getBaseUrl() + "/member/index";

        /**
         * 修改密码 /member/update/password
         */
        public static final String updatePasswordUrl = getBaseUrl() + "/member/update/password";

        /**
         * 查看身份证 /member/view/idcard
         */
        public static final String viewIdcardUrl = getBaseUrl() + "/member/view/idcard";

        /**
         * 上传身份证 /member/upload/idcard
         */
        public static final String uploadIdcardUrl = getBaseUrl() + "/member/upload/idcard";

        /**
         * 提交身份证 /member/apply/idcard
         */
        public static final String applyIdcardUrl = getBaseUrl() + "/member/apply/idcard";

        /**
         * 编辑性别 /member/update/sex
         */
        public static final String updateSexUrl = getBaseUrl() + "/member/update/sex";

        /**
         * 昵称修改 /member/update/nickname
         */
        public static final String updateNicknameUrl = getBaseUrl()
                + "/member/update/nickname";

        /**
         * 账户信息 /member/account/information
         */
        public static final String accountInformationUrl = getBaseUrl()
                + "/member/account/information";

        /**
         * 上传头像 /member/upload/avatar
         */
        public static final String uploadAvatarUrl = getBaseUrl() + "/member/upload/avatar";

        /**
         * 反馈 /member/refer/feedback
         */
        public static final String referFeedbackUrl = getBaseUrl() + "/member/refer/feedback";

        /**
         * /member/configuration
         */
        public static final String memberConfigurationUrl = getBaseUrl() + "/member/configuration";

        /**
         * 获取关注 /member/get/attention
         */
        public static final String getAttentionUrl = getBaseUrl() + "/member/get/attention";

        /**
         * 更新关注 /member/update/attention
         */
        public static final String updateAttentionUrl = getBaseUrl() + "/member/update/attention";

        /**
         * 查看个人信息 /view/member/detail
         */
        public static final String viewMemberDetailUrl = getBaseUrl() + "/view/member/detail";

        /**
         * 远程抓拍   /remoteCarOp/takePhoto
         */
        public static final String takePhotoUrl = getBaseUrl() + "/remoteCarOp/takePhoto";
        /**
         * 远程获取抓拍照片   /remoteCarOp/getTempPhoto
         */
        public static final String getTempPhotoUrl = getBaseUrl() + "/remoteCarOp/getTempPhoto";
        /**
         * 获取全国热门城市  /hotCity
         */
        public static final String hotCityUrl = getBaseUrl() + "/hotCity";
        /**
         *  设备激活  /remoteCarOp/activeDevice
         */
        public static final String activeDeviceUrl = getBaseUrl() + "/remoteCarOp/activeDevice";
        /**
         *  设备取消激活    /remoteCarOp/unActiveDevice
         */
        public static final String unActiveDeviceUrl = getBaseUrl() + "/remoteCarOp/unActiveDevice";

        /**
         * 远程定位    /remoteCarOp/sendGps
         */
        public static final String sendGpsUrl = getBaseUrl() + "/remoteCarOp/sendGps";
        /**
         * 获取定位数据接口    /remoteCarOp/getPosition
         */
        public static final String getPositionUrl = getBaseUrl() + "/remoteCarOp/getPosition";
        /**
         * 获取每日里程接口    /remoteCarOp/getDailyMileage
         */
        public static final String getDailyMileageUrl = getBaseUrl() + "/remoteCarOp/getDailyMileage";
        /**
         *  获取每日轨迹接口   /remoteCarOp/getDailyTrack
         */
        public static final String getDailyTrackUrl = getBaseUrl() + "/remoteCarOp/getDailyTrack";

        /**
         * 检查版本更新  /version
         */
        public static final String versionUrl = getBaseUrl() + "/version";

        /**
         * 全部图片云存储接口
         */
        public static final String allPhotoListUrl = getBaseUrl() + "/mobile/cloudStorage/allPhotoList";

        /**
         * 防护云存储接口
         */
        public static final String guardPhotoListUrl = getBaseUrl() + "/mobile/cloudStorage/guardPhotoList";

        /**
         * 删除云存储图片
         */
        public static final String deletePhotoUrl = getBaseUrl() + "/mobile/cloudStorage/deletePhoto";

        /**
         * 删除云存储多媒体
         */
        public static final String deleteCloudMediaUrl = getBaseUrl() + "/mobile/cloudStorage/deleteCloudMedia";

        /**
         * 行车记录仪视频列表接口
         */
        public static final String videoListUrl = getBaseUrl() + "/mobile/cloudStorage/videoList";

        /**
         * 撞车视频
         */
        public static final String crashVideoListUrl = getBaseUrl() + "/mobile/cloudStorage/crashVideoList";

        /**
         * 发布动态发布推送接口
         */
        public static final String pushHttpUrl = getBaseUrl() + "/community/moments/pushHttp";

        /**
         * 上传通讯录接口
         */
        public static final String uploadContactsUrl = getBaseUrl() + "/uploadContacts";

        /**
         * 获取通讯录接口
         */
        public static final String getContactsV2Url = getBaseUrl() + "/getContactsV2";

        /**
         * 获取用户车辆信息
         */
        public static final String carinfoDetailUrl = getBaseUrl() + "/member/carinfo/detail";

        /**
         * 获取附近养车、维修门店信息接口
         */
        public static final String carServiceListUrl = getBaseUrl() + "/carService/list";
    }

    /**
     * userProtocolUrl is computed once, on first access, from
     * MyCarApplication.getInstance().getH5Url(). That lookup takes the stored h5Url, else the "H5"
     * preference, else the mycar.h5Url property or its default. A later setH5Url or preference
     * change does not update this field, so the H5 address must be settled before anything reads
     * ProtocolUrls.
     */
    public static class ProtocolUrls {

        /**
         * 用户协议
         */
        public static final String userProtocolUrl = MyCarApplication.getInstance().getH5Url()
                + "/userProtocol";

    }

    /**
     * These two are not final, so an assignment anywhere changes the charset name for every later
     * reader. They hold only names; no Charset lookup happens here.
     */
    public static String charsetUtf8 = "UTF-8";
    public static String charsetGbk = "GBK";

}
