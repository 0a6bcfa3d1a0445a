package cn.taltatra.mycar.bean;

import java.io.Serializable;

/**
 * One comment on a moment; the same fields as CommentListMoreBean.CommentListBean. type 3 is a reply.
 */
public class CommunityDynamicComment extends CommentListMoreBean.CommentListBean implements Serializable {
}
