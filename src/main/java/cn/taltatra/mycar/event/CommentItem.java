/*
 * Bundles one comment with its list position, selection flag, author name and text, all set after
 * construction through setters. The name and content are stored separately and are not derived
 * from the comment object. Unset fields read 0, false or null.
 */
package cn.taltatra.mycar.event;

import cn.taltatra.mycar.bean.CommunityDynamicComment;

public class CommentItem {
    private int position;
    private CommunityDynamicComment comment;
    private boolean selected;
    private String userName;
    private String content;

    public String getContent() {
        return content;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setComment(CommunityDynamicComment comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {

        return position;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public CommunityDynamicComment getComment() {
        return comment;
    }

    public boolean isSelected() {
        return selected;
    }
}
