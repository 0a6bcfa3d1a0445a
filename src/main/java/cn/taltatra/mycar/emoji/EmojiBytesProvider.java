/*
 * Static, process-wide store of emoji images keyed by tag, backed by a read-only SQLite file that
 * init() builds once from assets. init() must succeed before lookups; until then, getEmotionData
 * and getEmotions return null. Results go into two in-memory maps, one per tag and one per panel
 * key, so after init each key is queried at most once. Every method that touches this shared state
 * is synchronized on the class.
 */
package cn.taltatra.mycar.emoji;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.MyCarApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情数据：表情的标签（如 "[微笑]"）和图片字节，存在 StoragePaths.emotionsDbPath 的表情数据库里。
 * 数据库由 init() 用 assets/emotions 下随应用发布的数据生成：emotions.txt 每行 "标签 图片文件名"。
 */
public class EmojiBytesProvider {

    private static final String ASSET_DIR = "emotions";
    private static final String DELETE_KEY = "[删除]";

    private static SQLiteDatabase database;
    /**
     * Null results are cached too, so unknown tags are not queried again; entries are never
     * removed, so the map grows with each distinct tag seen.
     */
    private static Map<String, byte[]> dataCache = new HashMap<>();
    private static Map<String, Emotions> emotionsCache = new HashMap<>();

    /**
     * 打开表情数据库，没有时先从 assets 生成
     */
    public static synchronized void init() throws IOException {
        if (database != null) {
            return;
        }
        File dbFile = new File(AppConstants.StoragePaths.emotionsDbPath);
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();
            // 先写到临时文件，写完再改名，中途失败不会留下不完整的库
            File tmpFile = new File(dbFile.getPath() + ".tmp");
            // Removes a temp file left by an earlier failed build, so CREATE TABLE runs on an
            // empty database instead of failing on an existing table.
            tmpFile.delete();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmpFile, null);
            try {
                db.execSQL("CREATE TABLE emotions (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, data BLOB)");
                AssetManager assets = MyCarApplication.getInstance().getAssets();
                BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(ASSET_DIR + "/emotions.txt"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // The line is split on any run of whitespace, so a line with spaces inside a
                    // tag or file name gives more than two parts and is skipped; blank lines give
                    // one part and are skipped too.
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 2) {
                        ContentValues values = new ContentValues();
                        values.put("key", parts[0]);
                        values.put("data", readAll(assets.open(ASSET_DIR + "/" + parts[1])));
                        // key is UNIQUE, so a duplicate tag makes insertOrThrow throw; the
                        // exception leaves through the finally, the temp file is never renamed,
                        // and the next init starts the build over.
                        db.insertOrThrow("emotions", null, values);
                    }
                }
                reader.close();
            } finally {
                db.close();
            }
            // The rename publishes the finished file in one step; if it fails, the IOException
            // leaves database null, so lookups keep returning null.
            if (!tmpFile.renameTo(dbFile)) {
                throw new IOException("cannot create " + dbFile);
            }
        }
        database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 标签对应的表情图片，不是表情时返回 null
     */
    public static synchronized byte[] getEmotionData(String key) {
        // This uses containsKey rather than a null check, so a cached null for an unknown tag also
        // ends the lookup here.
        if (dataCache.containsKey(key)) {
            return dataCache.get(key);
        }
        if (database == null) {
            return null;
        }
        byte[] data = null;
        Cursor cursor = database.rawQuery("SELECT data FROM emotions WHERE key = ?", new String[]{key});
        if (cursor.moveToFirst()) {
            data = cursor.getBlob(0);
        }
        cursor.close();
        dataCache.put(key, data);
        return data;
    }

    public static byte[] getEmojiBytes(String key) {
        return getEmotionData(key);
    }

    /**
     * 表情面板的全部表情（不含删除键），按数据库里的顺序
     */
    public static synchronized Emotions getEmotions(String cacheKey) {
        Emotions emotions = emotionsCache.get(cacheKey);
        // A null result before init is not cached, so a later call made after init builds the
        // list.
        if (emotions != null || database == null) {
            return emotions;
        }
        List<Emotion> list = new ArrayList<>();
        // ORDER BY _id keeps the panel in the order the lines appeared in emotions.txt, because
        // AUTOINCREMENT ids grow with each insert.
        Cursor cursor = database.rawQuery("SELECT key, data FROM emotions WHERE key != ? ORDER BY _id", new String[]{DELETE_KEY});
        while (cursor.moveToNext()) {
            Emotion emotion = new Emotion();
            emotion.setKey(cursor.getString(0));
            emotion.setData(cursor.getBlob(1));
            list.add(emotion);
        }
        cursor.close();
        emotions = new Emotions();
        emotions.setEmotions(list);
        emotionsCache.put(cacheKey, emotions);
        return emotions;
    }
}
