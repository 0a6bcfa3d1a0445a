/*
 * Serializable holder for a share: words as the text, picUrl for the image and url for the link,
 * with plain accessors and no validation of either address.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {

    private String words;
    private String picUrl;
    private String url;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
