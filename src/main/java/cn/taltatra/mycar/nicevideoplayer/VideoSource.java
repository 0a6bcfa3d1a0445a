package cn.taltatra.mycar.nicevideoplayer;

// 视频数据源
public class VideoSource {
    /**
     * 视频标题
     */
    public String title;
    /**
     * 视频清晰度
     */
    public String definition;
    /**
     * 视频地址
     */
    public String url;
}
