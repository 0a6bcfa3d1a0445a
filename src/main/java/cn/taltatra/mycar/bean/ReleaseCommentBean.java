/*
 * Serializable result holding a code and error text plus a CommunityDynamicComment.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;

public class ReleaseCommentBean implements Serializable {

    private int code;
    private String errorinfo;
    /**
     * Because the class is Serializable, writing an instance with a non-null comment also requires
     * CommunityDynamicComment to be serializable.
     */
    private CommunityDynamicComment comment;

    public int getCode() {
        return code;
    }

    public CommunityDynamicComment getComment() {
        return comment;
    }

    public String getErrorinfo() {
        return errorinfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setComment(CommunityDynamicComment comment) {
        this.comment = comment;
    }

    public void setErrorinfo(String errorinfo) {
        this.errorinfo = errorinfo;
    }

}
