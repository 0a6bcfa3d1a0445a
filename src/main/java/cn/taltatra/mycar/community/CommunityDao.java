/*
 * Keeps a per-user local cache of community moments, their comments and their photos in SQLite,
 * plus a timeline table with the newest and oldest creation times saved so far. Every shown read,
 * write and delete carries the current user's sid from MyCarApplication, so rows of other sids are
 * neither read nor changed. Server responses enter through applyServerResponse, which on a
 * background thread applies deletions, new comments, count changes and new moments, then rereads a
 * time window through loadDynamics. loadDynamics turns queryDynamics rows into beans and fills
 * each one through queryComments and queryPhotos. The resulting list goes to the listener given to
 * setCallback, which has to be set before either background method runs.
 */
package cn.taltatra.mycar.community;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.bean.CommunityDynamicComment;
import cn.taltatra.mycar.bean.CommunityDynamicUpdateBean;
import cn.taltatra.mycar.bean.CommunityResponse;
import cn.taltatra.mycar.bean.PhotoDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityDao {

    /**
     * Reopened lazily: each write method fetches it again from the shared helper when it is null
     * or has been closed.
     */
    private SQLiteDatabase writableDb;
    /**
     * Follows the same reopen rule as writableDb, applied by the read methods.
     */
    private SQLiteDatabase readableDb;
    /**
     * Kept so the shared CommunityDbManager can be reached again whenever a database handle has to
     * be reopened.
     */
    private Context context;

    /**
     * Receives every list built by refreshDynamics and applyServerResponse, and is called on the
     * worker thread those methods start, not on the caller's thread.
     */
    private CommunityDynamicListener callback;

    /**
     * Both handles come from the single helper held by CommunityDbManager, so every CommunityDao
     * instance works on the same database file.
     */
    public CommunityDao(Context context) {
        this.context = context;
        writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();
        readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();
    }

    /**
     * 根据动态id从数据库删除某条动态或详情
     *
     * @param table          数据库表名
     * @param momentObjectId 动态id
     */
    public int deleteByObjectId(String table, String momentObjectId) {
        // Stays 0 when the id is empty or the delete throws, so those cases look the same to
        // callers as a delete that matched no rows.
        int ret = 0;

        // The handle may have been closed since construction, so it is fetched again before use.
        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        try {
            if (!TextUtils.isEmpty(momentObjectId)) {
                // Only rows stored under the current sid are removed. The method serves both
                // moments and comments, since both tables have an objectId column.
                ret = writableDb.delete(table, "objectId=? and sid=?", new
                        String[]{String.valueOf(momentObjectId), MyCarApplication.getInstance().getUserInfo().getSid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Rereads the cached window without applying any server data. minCreatedDate becomes the lower
     * bound and endTime the upper bound passed to loadDynamics.
     */
    public void refreshDynamics(final int direct, final long endTime, final
                                long minCreatedDate) {
        // Runs off the caller's thread because loadDynamics issues one query for the moments plus
        // two more for each moment.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CommunityDynamicBean> list = loadDynamics(direct, minCreatedDate, endTime);
                // This path always reports isEnd as false.
                callback.onDataLoaded(direct, list, false);
            }
        });
        thread.start();
    }

    /**
     * Deletions and count updates run before the new list is stored, so count updates only reach
     * moments that are already cached. The reload runs last, so the listener sees every change. A
     * null response, or any exception, ends the worker without calling the listener.
     */
    public void applyServerResponse(final int direct, final long endTime, final long minCreatedDate,
                                    final CommunityResponse response) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != response) {
                        // 应用更新包
                        if (null != response.getUpdateData()) {
                            CommunityDynamicUpdateBean updateBean = response.getUpdateData();
                            // 删除动态
                            if (null != updateBean.getDeleteMoments() && updateBean
                                    .getDeleteMoments().length > 0) {
                                for (String momentId : updateBean.getDeleteMoments()) {
                                    // Deleting a moment also removes every comment and photo
                                    // whose momentObjectId points at it.
                                    deleteByObjectId("community_dynamic", momentId);
                                    // Comments of the moment are matched by their momentObjectId,
                                    // not by their own objectId.
                                    deleteCommentsByMomentObjectId("community_dynamic_comment", momentId);
                                    // Photo rows have no objectId column, so they can only be
                                    // removed through momentObjectId.
                                    deleteByMomentObjectId("community_dynamic_pic_comment", momentId);
                                }
                            }
                            // 更新新评论
                            if (null != updateBean.getNewComments() && updateBean
                                    .getNewComments().length > 0) {
                                // saveComments skips comments whose objectId is already cached, so
                                // a comment sent twice is stored once.
                                saveComments(updateBean.getNewComments());
                            }
                            // 更新点赞数或评论数
                            if (null != updateBean.getMomentList() && updateBean.getMomentList()
                                    .length > 0) {
                                for (CommunityDynamicUpdateBean.DynamicUpdateMoment updateMoment :
                                        updateBean.getMomentList()) {
                                    // A negative count keeps the stored value, while liked is
                                    // always overwritten. A moment that is not cached yet matches
                                    // no row and is not created here.
                                    updateDynamic(updateMoment.getObjectId(), updateMoment
                                            .getCommentNum(), updateMoment.getLikeNum(),
                                            updateMoment.isLiked());
                                }
                            }
                            // 删除评论
                            if (null != updateBean.getDeleteComments() && updateBean
                                    .getDeleteComments().length > 0) {
                                for (String objectId : updateBean.getDeleteComments()) {
                                    // Single comments are removed by their own objectId from the
                                    // comment table.
                                    deleteByObjectId("community_dynamic_comment", objectId);
                                }
                            }
                        }
                        // 更新新动态列表
                        if (null != response.getNewList() && response.getNewList().length > 0) {
                            // Moments that are already cached are skipped whole, including their
                            // comments and photos.
                            saveDynamics(response.getNewList());
                        }
                        ArrayList<CommunityDynamicBean> list = loadDynamics(direct, minCreatedDate
                                , endTime);
                        // isEnd is passed through from the server response, unlike in
                        // refreshDynamics.
                        callback.onDataLoaded(direct, list, response.isEnd());
                    }
                } catch (Exception e) {
                    // Because the exception is swallowed here, the listener gets no call for this
                    // response.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 保存两个时间戳
     */
    public void saveTimeline(long maxCreatedDate, long minCreatedDate) {

        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        ContentValues cv = new ContentValues();

        // Whether a timeline row already exists for this sid decides between update and insert. A
        // null cursor from queryTable means nothing is written.
        Cursor cursor = queryTable("community_timeline");
        try {
            if (null != cursor) {
                // A negative argument leaves that column out. For example, saveTimeline(5000, -1)
                // moves only the newest bound and keeps the stored oldest one.
                if (maxCreatedDate >= 0) cv.put("maxCreatedDate",
                        maxCreatedDate);
                if (minCreatedDate >= 0) cv.put("minCreatedDate",
                        minCreatedDate);
                // Only the last row the cursor returns is updated, and getTimelineBounds reads
                // that same last row.
                if (cursor.moveToLast()) {
                    // update
                    int id = cursor.getInt(0);
                    // Column 0 is _id in the timeline schema. The sid condition repeats the filter
                    // that queryTable already applied.
                    writableDb.update("community_timeline", cv, "_id=? and sid=?",
                            new
                                    String[]{String.valueOf(id), MyCarApplication.getInstance().getUserInfo().getSid()});
                } else {
                    // insert into db
                    cv.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());

                    // On insert, a negative bound leaves that column unset.
                    writableDb.insert("community_timeline", null, cv);
                }
            }
        } finally {
            // The cursor is closed even if the update or insert throws, and the exception still
            // propagates to the caller.
            closeCursor(cursor);
        }
    }

    /**
     * Tolerates a null cursor and one that is already closed, so it can be called from finally
     * blocks after an explicit close.
     */
    public void closeCursor(Cursor cursor) {
        if (null != cursor) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Has to be called before refreshDynamics or applyServerResponse, because their workers call
     * this listener directly.
     */
    public void setCallback(CommunityDynamicListener callback) {
        this.callback = callback;
    }

    /**
     * Writes counts and liked state onto the cached moment with this objectId for the current sid,
     * where a negative count means keep the stored one. For example, (id, -1, 7, true) sets
     * likeNum to 7 and liked to 1 and leaves commentNum as it was.
     */
    public void updateDynamic(String momentObjectId, int newCommentNum, int newLikeNum, boolean
            liked) {

        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        ContentValues dynamicCV = new ContentValues();
        // objectId is written back with the same value it is matched on, so the row keeps its
        // identity.
        dynamicCV.put("objectId", momentObjectId);
        if (newCommentNum >= 0) dynamicCV.put("commentNum", newCommentNum);
        if (newLikeNum >= 0) dynamicCV.put("likeNum", newLikeNum);

        // liked has no keep-stored option and is always written as 1 or 0.
        if (liked) dynamicCV.put("liked", 1);
        else
            dynamicCV.put("liked", 0);

        writableDb.update("community_dynamic", dynamicCV, "objectId=? " +
                        "and sid=?",
                new String[]{String.valueOf(momentObjectId),
                        MyCarApplication.getInstance().getUserInfo().getSid()});
    }

    /**
     * Passing -1 as the comment count keeps commentNum as stored, so only the likes change.
     */
    public void updateDynamicLiked(String momentObjectId, int newLikeNum, boolean liked) {
        updateDynamic(momentObjectId, -1, newLikeNum, liked);
    }

    /**
     * Inserts only moments whose objectId is not yet cached for this sid. An empty sid, or a null
     * or empty array, writes nothing.
     */
    public void saveDynamics(CommunityDynamicBean[] dynamicList) {
        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        // The sid is read once and stamped on every moment in this batch.
        String sid = MyCarApplication.getInstance().getUserInfo().getSid();
        if (!TextUtils.isEmpty(sid) && null != dynamicList && dynamicList.length != 0) {
            for (CommunityDynamicBean dynamic : dynamicList) {
                // Null entries are skipped. The existence check runs for each moment, so a
                // duplicate within the same array is also stored only once.
                if (null != dynamic && !dynamicExists(dynamic.getObjectId())) {
                    ContentValues cv = new ContentValues();
                    cv.put("sid", sid);
                    cv.put("authorId", dynamic.getAuthorId());
                    cv.put("authorName", dynamic.getAuthorName());
                    cv.put("authorFace", dynamic.getUserface());
                    cv.put("createdDate", dynamic.getCreatedDate());
                    cv.put("objectId", dynamic.getObjectId());
                    cv.put("albumPhoto", dynamic.getAlbumPhoto());
                    cv.put("content", dynamic.getContent());
                    cv.put("commentNum", dynamic.getCommentNum());
                    cv.put("likeNum", dynamic.getLikeNum());
                    // The boolean is bound as 1 or 0, which matches how loadDynamics reads column
                    // 11.
                    cv.put("liked", dynamic.isLiked());
                    cv.put("title", dynamic.getTitle());
                    // save dynamic
                    writableDb.insert("community_dynamic", null, cv);

                    // 保存评论
                    if (null != dynamic.getCommentsList() && dynamic.getCommentsList()
                            .length > 0) {
                        // Comments and photos are stored only together with a newly inserted
                        // moment. That is what stops photos from being stored twice, since
                        // savePhotos does no existence check.
                        saveComments(dynamic.getCommentsList());
                    }

                    // 保存配图
                    if (null != dynamic.getPhotos() && dynamic.getPhotos().length > 0) {
                        savePhotos(dynamic.getPhotos(), dynamic.getObjectId());
                    }
                }
            }
        }
    }

    /**
     * Inserts each comment under the current sid unless commentExists finds its objectId already
     * stored. Null or empty input writes nothing.
     */
    public void saveComments(CommunityDynamicComment[] commentList) {
        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        if (null != commentList && commentList.length > 0) {
            for (CommunityDynamicComment comment : commentList) {
                // The check runs for each comment, so repeats inside the array are stored once as
                // well.
                if (!commentExists(comment.getObjectId())) {
                    ContentValues cv = new ContentValues();
                    cv.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
                    // momentObjectId links the comment to its moment, and it is the column that
                    // queryComments and deleteCommentsByMomentObjectId match on.
                    cv.put("momentObjectId", comment.getMomentObjectId());
                    cv.put("objectId", comment.getObjectId());
                    cv.put("type", comment.getType());
                    cv.put("authorId", comment.getAuthorId());
                    cv.put("authorName", comment.getAuthorName());
                    cv.put("content", comment.getContent());
                    cv.put("replyId", comment.getReplyId());
                    cv.put("replyName", comment.getReplyName());

                    writableDb.insert("community_dynamic_comment", null,
                            cv);
                }
            }
        }
    }

    /**
     * Inserts every photo without an existence check and links each one to momentObjectId. The one
     * shown caller passes only non-null, non-empty arrays.
     */
    public void savePhotos(PhotoDynamicBean[] photoList, String momentObjectId) {
        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        for (PhotoDynamicBean photo : photoList) {
            ContentValues cv = new ContentValues();
            cv.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
            cv.put("momentObjectId", momentObjectId);
            cv.put("description", photo.getDescription());
            cv.put("photoUrl", photo.getPhotoUrl());

            writableDb.insert("community_dynamic_pic_comment", null, cv);
        }
    }

    /**
     * 判断新鲜事是否存在
     *
     * @return true 存在 false 不存在
     */
    public boolean hasDynamics() {
        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        Cursor cursor = null;
        try {
            // Counts only the current sid's moments. A query error is reported as false, the same
            // as an empty cache.
            cursor = readableDb.rawQuery("select count(*) from community_dynamic where sid=?",
                    new String[]{MyCarApplication.getInstance().getUserInfo().getSid()});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) cursor.close();
        }
        return false;
    }

    /**
     * 判断某个动态id是否存在
     *
     * @param momentObjectId 动态id
     * @return true 存在 false 不存在
     */
    public boolean dynamicExists(String momentObjectId) {
        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        Cursor cursor = null;
        try {
            // A lookup error yields false, so saveDynamics would then go on to insert the moment.
            cursor = readableDb.rawQuery("select count(*) from community_dynamic where objectId=? and sid=?",
                    new String[]{momentObjectId, MyCarApplication.getInstance().getUserInfo()
                            .getSid()});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) cursor.close();
        }
        return false;
    }

    /**
     * 按动态id删除评论
     */
    public int deleteCommentsByMomentObjectId(String table, String momentObjectId) {
        int ret = 0;

        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        try {
            if (!TextUtils.isEmpty(momentObjectId)) {
                // Removes every row under the current sid whose momentObjectId matches, and
                // returns how many were deleted. An empty id or an error returns 0.
                ret = writableDb.delete(table, "momentObjectId=? and sid=?", new
                        String[]{String
                        .valueOf(momentObjectId), MyCarApplication.getInstance().getUserInfo()
                        .getSid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查询一个list表
     */
    public Cursor queryTable(String table) {
        Cursor cursor = null;

        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        try {
            // Only the sid is a bound argument, and the table name becomes part of the SQL text.
            // The caller owns the returned cursor and has to close it. Null is returned when the
            // query throws.
            cursor = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase()
                    .rawQuery("select * from " + table + " WHERE sid=?",
                            new String[]{String.valueOf(MyCarApplication
                                    .getInstance()
                                    .getUserInfo()
                                    .getSid())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 读取时间区间内的动态，并附带各自的评论和配图
     */
    public ArrayList<CommunityDynamicBean> loadDynamics(int direct, long maxCreatedDate, long
            currentDt) {
        Cursor cursor = null;
        ArrayList<CommunityDynamicBean> list = null;
        try {

            // The list is created before any query runs, so callers get an empty list when
            // queryDynamics returns null. If a row throws, the items read before it are kept.
            list = new ArrayList<CommunityDynamicBean>();
            // maxCreatedDate is the lower bound of the window and currentDt the upper one.
            // queryDynamics uses direct to choose how the range is applied.
            cursor = queryDynamics(direct, maxCreatedDate, currentDt);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    CommunityDynamicBean item = new CommunityDynamicBean();
                    // The indices follow the community_dynamic column order, from 0 _id and 1 sid
                    // up to 12 title. title sits at 12 both after onCreate and after the upgrade
                    // that appends it.
                    item.setAuthorId(cursor.getString(2));
                    item.setAuthorName(cursor.getString(3));
                    item.setUserface(cursor.getString(4));
                    item.setCreatedDate(cursor.getLong(5));
                    String objectId = cursor.getString(6);
                    item.setObjectId(objectId);
                    item.setAlbumPhoto(cursor.getString(7));
                    item.setContent(cursor.getString(8));
                    item.setTitle(cursor.getString(12));
                    item.setCommentNum(cursor.getInt(9));
                    item.setLikeNum(cursor.getInt(10));
                    // Only a stored 1 reads as liked; any other value, including 0, reads as not
                    // liked.
                    item.setLiked(cursor.getInt(11) == 1 ? true : false);
                    // Each moment costs two more queries, one for comments and one for photos, and
                    // each returns null when there is nothing to return.
                    CommunityDynamicComment[] commentList = queryComments(objectId);
                    PhotoDynamicBean[] photoList = queryPhotos(objectId);
                    item.setCommentsList(commentList);
                    item.setPhotos(photoList);
                    list.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns {maxCreatedDate, minCreatedDate} from the last timeline row of the current sid. Both
     * stay 0 when there is no row or the lookup fails.
     */
    public long[] getTimelineBounds() {
        Cursor cursor = null;
        long[] bounds = new long[2];
        long maxCreatedDate = 0;
        long minCreatedDate = 0;
        try {
            // 查询上次保存在本地的时间
            cursor = queryTable("community_timeline");
            if (null != cursor && cursor.moveToLast()) {
                // Column 1 is maxCreatedDate and column 2 is minCreatedDate in the timeline
                // schema.
                maxCreatedDate = cursor.getLong(1);
                minCreatedDate = cursor.getLong(2);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        bounds[0] = maxCreatedDate;
        bounds[1] = minCreatedDate;
        return bounds;
    }

    /**
     * 按动态id删除指定表中的记录
     */
    public int deleteByMomentObjectId(String table, String momentObjectId) {
        int ret = 0;

        if (null == writableDb || !writableDb.isOpen())
            writableDb = CommunityDbManager.getInstance(context).getHelper().getWritableDatabase();

        try {
            if (!TextUtils.isEmpty(momentObjectId)) {
                // applyServerResponse uses this to clear the photo table, whose rows have no
                // objectId of their own. It returns the deleted row count, or 0 for an empty id or
                // on error.
                ret = writableDb.delete(table, "momentObjectId=? and sid=?", new
                        String[]{String
                        .valueOf(momentObjectId), MyCarApplication.getInstance().getUserInfo()
                        .getSid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 按方向查询时间区间内的动态，区间无效时返回null
     */
    public Cursor queryDynamics(int direct, long maxCreatedDate, long currentDt) {
        Cursor cursor = null;

        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        try {
            // No query runs unless the upper bound is positive and above the lower bound. For
            // example, a lower bound of 5000 with currentDt 3000 returns null.
            if (currentDt > 0 && currentDt > maxCreatedDate) {
                String sql;
                // Direction 2 takes the whole inclusive range with no row limit. For example,
                // bounds 1000 and 5000 return every moment created from 1000 to 5000.
                if (direct == 2) {
                    sql = "select * from community_dynamic" +
                            " WHERE sid=? and createdDate BETWEEN " +
                            maxCreatedDate + " AND " + currentDt + " ORDER BY createdDate DESC ";
                } else if (direct == 3 || direct == 4) {
                    // Directions 3 and 4 exclude the upper bound and keep at most the 10 newest
                    // rows. For bounds 1000 and 5000 the range is [1000, 5000), so a moment
                    // created exactly at 5000 is left out.
                    sql = "select * from community_dynamic" +
                            " WHERE sid=? and createdDate >= " +
                            maxCreatedDate + " AND createdDate < " + currentDt + " ORDER BY " +
                            "createdDate DESC  LIMIT 10";
                } else {
                    // 默认按照创建时间倒序排列，限制单次数据量最多10条
                    sql = "select * from community_dynamic" +
                            " WHERE sid=? and createdDate BETWEEN " +
                            maxCreatedDate + " AND " + currentDt + " ORDER BY createdDate DESC  " +
                            "LIMIT 10";
                }
                // The bounds are numbers concatenated into the SQL, and only sid is bound. The
                // caller has to close the returned cursor.
                cursor = readableDb.rawQuery(sql, new String[]{String.valueOf(MyCarApplication
                        .getInstance().getUserInfo().getSid())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Checks for a comment with this objectId under the current sid. An error counts as not
     * present, so saveComments would then insert the comment.
     */
    public boolean commentExists(String objectId) {
        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery("select count(*) from community_dynamic_comment where objectId=? and sid=?",
                    new
                            String[]{objectId, MyCarApplication.getInstance().getUserInfo().getSid
                    ()});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Returns the photos of one moment, or null when there are none or the query failed, so it
     * never returns an empty array.
     */
    @Nullable
    public PhotoDynamicBean[] queryPhotos(String objectId) {
        PhotoDynamicBean[] ret = null;
        Cursor cursor = queryPhotoCursor(objectId);
        if (null != cursor) {
            List<PhotoDynamicBean> list = new ArrayList<PhotoDynamicBean>();
            while (cursor.moveToNext()) {
                PhotoDynamicBean item = new PhotoDynamicBean();
                // Column 3 is description and column 4 is photoUrl; columns 0 to 2 hold _id, sid
                // and momentObjectId.
                item.setDescription(cursor.getString(3));
                item.setPhotoUrl(cursor.getString(4));

                list.add(item);
            }

            if (list.size() > 0) ret = list.toArray(new PhotoDynamicBean[list.size()]);
            cursor.close();
        }
        return ret;
    }

    /**
     * 查询某个动态的评论列表
     *
     * @param objectId 动态id
     * @return 评论数组，没有评论时为null
     */
    @Nullable
    public CommunityDynamicComment[] queryComments(String objectId) {
        CommunityDynamicComment[] ret = null;
        Cursor cursor = queryCommentCursor(objectId);
        if (null != cursor) {
            List<CommunityDynamicComment> list = new ArrayList<CommunityDynamicComment>();
            while (cursor.moveToNext()) {
                CommunityDynamicComment m = new CommunityDynamicComment();
                // Columns follow the comment schema: 2 type, 3 momentObjectId, 4 objectId, then
                // the author, content and reply fields. Columns 0 and 1 (_id, sid) are not read.
                m.setType(cursor.getInt(2));
                m.setMomentObjectId(cursor.getString(3));
                m.setObjectId(cursor.getString(4));
                m.setAuthorId(cursor.getString(5));
                m.setAuthorName(cursor.getString(6));
                m.setContent(cursor.getString(7));
                m.setReplyId(cursor.getString(8));
                m.setReplyName(cursor.getString(9));

                list.add(m);
            }

            if (list.size() > 0)
                ret = list.toArray(new CommunityDynamicComment[list.size()]);
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns all photo rows of one moment for the current sid, or null if the query throws. The
     * caller closes the cursor, as queryPhotos does.
     */
    public Cursor queryPhotoCursor(String momentObjectId) {
        Cursor cursor = null;

        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        try {
            cursor = readableDb.rawQuery("select * from community_dynamic_pic_comment where momentObjectId=? and sid=?",
                    new String[]{momentObjectId, MyCarApplication.getInstance().getUserInfo()
                            .getSid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Follows the same contract as queryPhotoCursor but for the comment table, and is used by
     * queryComments.
     */
    public Cursor queryCommentCursor(String momentObjectId) {
        Cursor cursor = null;

        if (null == readableDb || !readableDb.isOpen())
            readableDb = CommunityDbManager.getInstance(context).getHelper().getReadableDatabase();

        try {
            cursor = readableDb.rawQuery("select * from community_dynamic_comment where momentObjectId=? and sid=?",
                    new
                            String[]{momentObjectId, MyCarApplication.getInstance().getUserInfo()
                            .getSid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
