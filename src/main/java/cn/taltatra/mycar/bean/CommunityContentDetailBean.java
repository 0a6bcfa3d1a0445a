/*
 * Extends BaseResponse with the content of one detail reply: an end flag, an end time, a
 * MomentBean, a list of CommunityDynamicComment entries and a list of LikeListBean entries.
 * MomentBean carries the counts, author fields, dates, text, status, photo list and a loosely
 * typed comment list for one moment, and LikeListBean carries the id, name and userface of one
 * liker. All three classes only store and return values, so counts such as likeNum are not derived
 * from likeList or commentList and can disagree with their sizes.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CommunityContentDetailBean extends BaseResponse{

    private boolean isEnd;
    private long endTime;
    private MomentBean moment;
    /**
     * Uses the same CommunityDynamicComment type that CommunityDynamicBean holds, but as a list
     * rather than an array.
     */
    private List<CommunityDynamicComment> commentList;
    private List<LikeListBean> likeList;

    /**
     * Named isIsEnd so the bean property matches setIsEnd; both read and write the isEnd field.
     */
    public boolean isIsEnd() {
        return isEnd;
    }

    public long getEndTime() {
        return endTime;
    }

    public MomentBean getMoment() {
        return moment;
    }

    public List<CommunityDynamicComment> getCommentList() {
        return commentList;
    }

    public List<LikeListBean> getLikeList() {
        return likeList;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setMoment(MomentBean moment) {
        this.moment = moment;
    }

    public void setCommentList(List<CommunityDynamicComment> commentList) {
        this.commentList = commentList;
    }

    public void setLikeList(List<LikeListBean> likeList) {
        this.likeList = likeList;
    }

    /**
     * Static nested, so MomentBean objects can be built and kept, as CommunityDetailDataBean does,
     * without an outer instance.
     */
    public static class MomentBean {

        /**
         * commentNum and likeNum are plain stored counts; nothing here updates them when
         * commentsList or the outer lists change.
         */
        private int commentNum;
        private String albumPhoto;
        private boolean liked;
        private String authorName;
        private String authorId;
        private int likeNum;
        private String objectId;
        /**
         * createdDate and lastUpdatedDate are separate longs with no order enforced between them.
         */
        private long createdDate;
        private long lastUpdatedDate;
        private String userface;
        private int id;
        private String content;
        /**
         * Any int is accepted; this class gives status no meaning or range.
         */
        private int status;
        private List<PhotoDynamicBean> photoList;
        /**
         * Typed List<?>, so elements come back as Object and callers must cast; nothing but null
         * can be added through this type.
         */
        private List<?> commentsList;

        public int getCommentNum() {
            return commentNum;
        }

        public String getAlbumPhoto() {
            return albumPhoto;
        }

        public boolean isLiked() {
            return liked;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getAuthorId() {
            return authorId;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public String getObjectId() {
            return objectId;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public long getLastUpdatedDate() {
            return lastUpdatedDate;
        }

        public String getUserface() {
            return userface;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public List<PhotoDynamicBean> getPhotoList() {
            return photoList;
        }

        /**
         * Returns the stored list itself, so removals made through it reach this bean.
         */
        public List<?> getCommentsList() {
            return commentsList;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public void setAlbumPhoto(String albumPhoto) {
            this.albumPhoto = albumPhoto;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public void setCreatedDate(long createdDate) {
            this.createdDate = createdDate;
        }

        public void setLastUpdatedDate(long lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
        }

        public void setUserface(String userface) {
            this.userface = userface;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPhotoList(List<PhotoDynamicBean> photoList) {
            this.photoList = photoList;
        }

        public void setCommentsList(List<?> commentsList) {
            this.commentsList = commentsList;
        }

    }

    /**
     * Static nested and also used by CommunityDetailDataBean for its like list.
     */
    public static class LikeListBean {

        private String authorId;
        private String name;
        private String userface;

        public String getAuthorId() {
            return authorId;
        }

        public String getName() {
            return name;
        }

        public String getUserface() {
            return userface;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserface(String userface) {
            this.userface = userface;
        }
    }
}
