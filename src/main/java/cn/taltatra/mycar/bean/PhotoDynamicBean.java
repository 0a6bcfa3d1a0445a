/*
 * Serializable photo entry with an image address and two separate text fields, desc and
 * description, each with its own getter and setter.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class PhotoDynamicBean implements Serializable {
    private String photoUrl;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Independent of desc, so setting one leaves the other unchanged.
     */
    private String description;
}
