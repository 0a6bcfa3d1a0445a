/*
 * Holds one page of comments with a code, an error string, an end flag and an end time, plus the
 * comment entries themselves. Each CommentListBean records author id and name, content, created
 * time, a moment object id, reply id and name, an int type, a userface string and its own object
 * id. Values are stored as given; unset longs and ints read as 0, booleans as false and references
 * as null.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

public class CommentListMoreBean implements Serializable {

    private boolean isEnd;
    private int code;
    private long endTime;
    private String errorinfo;
    private List<CommentListBean> commentList;

    /**
     * The getter isEnd names the bean property end while the setter setIsEnd names it isEnd, so
     * tools that pair getters with setters by name see two separate properties.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * Static nested, so it can be created and used on its own, without an outer instance.
     */
    public static class CommentListBean {

        private String authorId;
        private String authorName;
        private String content;
        /**
         * Stored as a long with no unit conversion or check.
         */
        private long createdDate;
        private String momentObjectId;
        /**
         * replyId and replyName are separate fields; nothing keeps them in step, so one can be set
         * while the other stays null.
         */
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


}
