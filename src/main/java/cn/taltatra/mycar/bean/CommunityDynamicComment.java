package cn.taltatra.mycar.bean;

import java.io.Serializable;

/**
 * One comment on a moment; the same fields as CommentListMoreBean.CommentListBean. type 3 is a reply.
 */
public class CommunityDynamicComment implements Serializable {

    private String authorId;
    private String authorName;
    private String content;
    private long createdDate;
    private String momentObjectId;
    private String replyId;
    private String replyName;
    private int type;
    private String userface;
    private String objectId;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getMomentObjectId() {
        return momentObjectId;
    }

    public void setMomentObjectId(String momentObjectId) {
        this.momentObjectId = momentObjectId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
