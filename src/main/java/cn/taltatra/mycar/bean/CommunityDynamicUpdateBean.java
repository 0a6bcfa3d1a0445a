/*
 * Carries incremental changes to a feed already on screen: ids of moments and comments to drop,
 * comments to add, and fresh counters and like state per moment, keyed by objectId. Any of the
 * four arrays is null until set, so a consumer checks each before applying it.
 */
package cn.taltatra.mycar.bean;

/**
 * Changes to moments already shown: deleted moments and comments, new comments, new counts.
 */
public class CommunityDynamicUpdateBean {

    private String[] deleteMoments;
    /**
     * Whole comment objects, so new comments can be inserted without another request.
     */
    private CommunityDynamicComment[] newComments;
    /**
     * Not whole moments: only the counters and liked flag to overwrite on moments already shown.
     */
    private DynamicUpdateMoment[] momentList;
    private String[] deleteComments;

    public String[] getDeleteMoments() {
        return deleteMoments;
    }

    public void setDeleteMoments(String[] deleteMoments) {
        this.deleteMoments = deleteMoments;
    }

    public CommunityDynamicComment[] getNewComments() {
        return newComments;
    }

    public void setNewComments(CommunityDynamicComment[] newComments) {
        this.newComments = newComments;
    }

    public DynamicUpdateMoment[] getMomentList() {
        return momentList;
    }

    public void setMomentList(DynamicUpdateMoment[] momentList) {
        this.momentList = momentList;
    }

    public String[] getDeleteComments() {
        return deleteComments;
    }

    public void setDeleteComments(String[] deleteComments) {
        this.deleteComments = deleteComments;
    }

    /**
     * Partial moment: objectId names the moment, and the other three fields are its new values,
     * e.g. commentNum 5 and likeNum 2 replace the counts shown for that moment.
     */
    public static class DynamicUpdateMoment {

        private String objectId;
        private int commentNum;
        private int likeNum;
        private boolean liked;

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}
