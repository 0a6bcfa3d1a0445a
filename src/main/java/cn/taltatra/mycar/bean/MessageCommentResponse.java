/*
 * Carries one page of message comments on top of the shared response base: the comment list, an
 * end flag and a long time value, each held in a plain field.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class MessageCommentResponse extends BaseResponse {
    private List<MessageCommentBean> commentList;
    private boolean isEnd;
    private long endTime;

    public List<MessageCommentBean> getCommentList() {
        return commentList;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setCommentList(List<MessageCommentBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * The field is isEnd but the accessors are isEnd and setEnd, so by JavaBeans naming the
     * property is called end.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
