/*
 * Prepares and reads a bundled SQLite city database. copyAssetIfAbsent copies the named asset into
 * the database directory once, and queryCities reads matching rows from an open database into an
 * array of SearchCity beans, closing the database when done.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.bean.SearchCity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * city 数据库的工具
 */
public class CityDbUtil {
    /**
     * 如果数据库文件不存在，则从assets复制到数据库目录中。
     */
    public static void copyAssetIfAbsent(Context context,String name) throws IOException {
        String dbFilePath = ((AppConstants.StoragePaths) null).databaseDir;
        // The directory path is joined to name with no separator, so it must already end with one.
        if (!new File(dbFilePath + name).exists()) {
            File dbDir = new File(dbFilePath);
            if (!dbDir.isDirectory()) {
                dbDir.mkdirs();
            }
            FileOutputStream os = new FileOutputStream(dbFilePath + name);
            InputStream is = context.getResources().getAssets().open(name);
            byte[] buffer = new byte[5 * 1024];
            int count;
            // read returns -1 at end of stream, ending the loop; each chunk writes only the count
            // bytes actually read.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
        }
    }

    /**
     * 查询city表。
     *
     * @param db        db
     * @param tableName tableName
     * @return query the result
     */
    public static SearchCity[] queryCities(SQLiteDatabase db, String tableName) {
        // Selects id, name and first pinyin of rows whose type is "city" and whose super_id is not
        // 35, in ascending id order.
        Cursor cursor = db.query(tableName, new String[]{"id", "name", "pinyin_first"}, "type=? and super_id<>?",
                new String[]{"city", "35"}, null, null, "id ASC");
        SearchCity[] cities=null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // One slot per row, each bean stored at its cursor position so id order is kept;
                // the method returns null when the cursor is null or empty.
                cities = new SearchCity[cursor.getCount()];
                do {
                    SearchCity city = new SearchCity();
                    city.setId(cursor.getInt(0));
                    city.setName(cursor.getString(1));
                    city.setPing(cursor.getString(2));
                    cities[cursor.getPosition()]=city;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The database is closed here, so callers must not use db after this call.
        db.close();
        return cities;
    }
}
