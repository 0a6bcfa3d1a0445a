/*
 * One message about a comment: the sender as fromMemberId, fromMemberName and fromUserFace, when
 * it was created, its type, its content, and, for replies, the id and name being replied to.
 */
package cn.taltatra.mycar.bean;

/**
 * A comment message: type 2 is a like, 3 a reply, anything else a comment.
 */
public class MessageCommentBean {

    private String fromMemberId;
    private String fromMemberName;
    private String fromUserFace;
    /**
     * Kept as a long; nothing here fixes its unit, so confirm whether it is seconds or
     * milliseconds before formatting it as a date.
     */
    private long createdDate;
    /**
     * Any int is accepted; values other than 2 and 3, including the default 0, fall into the
     * comment case.
     */
    private int type;
    private String content;
    /**
     * Ids are strings in this class, while other beans here use int ids.
     */
    private String replyId;
    private String replyName;

    public String getFromMemberId() {
        return fromMemberId;
    }

    public void setFromMemberId(String fromMemberId) {
        this.fromMemberId = fromMemberId;
    }

    public String getFromMemberName() {
        return fromMemberName;
    }

    public void setFromMemberName(String fromMemberName) {
        this.fromMemberName = fromMemberName;
    }

    public String getFromUserFace() {
        return fromUserFace;
    }

    public void setFromUserFace(String fromUserFace) {
        this.fromUserFace = fromUserFace;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
