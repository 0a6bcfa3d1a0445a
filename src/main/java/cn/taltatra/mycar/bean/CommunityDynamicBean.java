/*
 * Holds one moment: comment and like counts, created time, content, title, author id and name,
 * userface, object id, an album photo string, a liked flag, and arrays of CommunityDynamicComment
 * and PhotoDynamicBean. It only stores values, so commentNum and likeNum are not tied to the array
 * lengths.
 */
package cn.taltatra.mycar.bean;

public class CommunityDynamicBean {

    private int commentNum;
    private long createdDate;
    private String content;
    private String title;

    /**
     * Arrays rather than lists: the getters hand back the stored arrays, so writing into them
     * changes this bean, and a null array is kept as null.
     */
    private CommunityDynamicComment[] commentsList;
    private String userface;
    private String authorName;
    private int likeNum;
    private String authorId;
    private String objectId;
    private String albumPhoto;
    /**
     * Defaults to false; setLiked does not adjust likeNum.
     */
    private boolean liked;
    /**
     * Exposed as getPhotos and setPhotos, so the bean property is photos while the field is
     * photoList; mapping by field name and mapping by accessor name give different keys.
     */
    private PhotoDynamicBean[] photoList;


    public String getAlbumPhoto() {
        return albumPhoto;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public CommunityDynamicComment[] getCommentsList() {
        return commentsList;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getObjectId() {
        return objectId;
    }

    public PhotoDynamicBean[] getPhotos() {
        return photoList;
    }

    public String getTitle() {
        return title;
    }

    public String getUserface() {
        return userface;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setAlbumPhoto(String albumPhoto) {
        this.albumPhoto = albumPhoto;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setCommentsList(CommunityDynamicComment[] commentsList) {
        this.commentsList = commentsList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPhotos(PhotoDynamicBean[] photoList) {
        this.photoList = photoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }
}
