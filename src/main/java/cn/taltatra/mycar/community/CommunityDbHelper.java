/*
 * Creates and migrates the SQLite database behind the community cache. It holds one timeline table
 * for the saved time bounds and three tables for moments, their comments and their photos, each
 * row tagged with a sid. CommunityDbManager keeps the single instance of this helper.
 */
package cn.taltatra.mycar.community;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommunityDbHelper extends SQLiteOpenHelper {

    public CommunityDbHelper(Context context) {
        // Version 3 is the schema that onCreate builds, and opening a file with an older version
        // runs onUpgrade.
        super(context, "mycar_community_db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        /**
         * 新鲜事list的最新时间戳与最老时间戳的记录
         */
        db.execSQL("create table if not exists community_timeline" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "maxCreatedDate LONG,minCreatedDate LONG,sid TEXT)");

        /**
         * 新鲜事列表
         */
        db.execSQL("create table if not exists community_dynamic " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,authorId TEXT," +
                "authorName TEXT,authorFace TEXT," +
                "createdDate LONG,objectId TEXT,albumPhoto TEXT,content TEXT," +
                "commentNum INTEGER," +
                "likeNum INTEGER,liked TINYINT(1),title TEXT)");

        /**
         * 新鲜事评论列表
         */
        db.execSQL("create table if not exists community_dynamic_comment " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,type INTEGER,momentObjectId " +
                "TEXT," +
                "objectId TEXT," +
                "authorId TEXT,authorName TEXT,content TEXT," +
                "replyId TEXT,replyName TEXT)");

        /**
         * 新鲜事配图
         */
        db.execSQL("create table if not exists community_dynamic_pic_comment " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT," +
                "momentObjectId TEXT," +
                "description TEXT,photoUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐级升级：从低版本依次执行后续各版本的变更
        switch (oldVersion) {
            // There is no break here, so a version 1 database first gets the photo table and then
            // falls through to case 2. An upgrade from 1 to 3 therefore runs both steps.
            case 1:
                db.execSQL("create table if not exists community_dynamic_pic_comment " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT," +
                        "momentObjectId TEXT," +
                        "description TEXT,photoUrl TEXT)");
            case 2:
                // ALTER TABLE appends the column, so title ends up at index 12 as it does in
                // onCreate, and loadDynamics relies on that index.
                db.execSQL("alter table community_dynamic " +
                        "add title TEXT");
                break;
        }
    }
}
