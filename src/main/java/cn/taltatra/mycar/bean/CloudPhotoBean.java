/*
 * Holds one cloud media entry plus two flags the client sets for display. Being Serializable, it
 * can travel in an Intent extra, and both flags travel with it.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

/**
 * A photo or video kept in cloud storage. selected and showDate are client-side state only.
 */
public class CloudPhotoBean implements Serializable {

    private int id;
    /**
     * A string tag; this class does not check its values.
     */
    private String mediaType;
    private String mediaUrl;
    private String thumbnailUrl;
    private long date;
    /**
     * Serialization copies selected and showDate too, so a copy passed to another screen keeps its
     * selection state; both default to false.
     */
    private boolean selected;
    private boolean showDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }
}
