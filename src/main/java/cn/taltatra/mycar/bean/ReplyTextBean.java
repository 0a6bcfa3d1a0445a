/*
 * Holds two id and name pairs as strings, one for the author and one for the reply target, with
 * plain accessors and no checks.
 */
package cn.taltatra.mycar.bean;

/**
 * Who wrote a comment and whom it replies to, for the reply text's links.
 */
public class ReplyTextBean {

    private String authorId;
    private String authorName;
    /**
     * Both are null until set; the class does not tie replyId to replyName, so either can be set
     * without the other.
     */
    private String replyId;
    private String replyName;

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
