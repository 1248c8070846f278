/*
 * Keeps a static in-memory copy of key/value settings read from the app's SQLite database through
 * ConfigDatabase. load() clears the cache and refills it from one query. save() writes a single
 * value to the database and then to the cache, so the cache changes only after a successful write.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Properties;

import decoder.StringDecoderA;
import decoder.LabelStrings;

/**
 * 保存配置
 */

/*
 * ConfigDao 配置管理(属性存储), 以键值对形式读写数据库中的配置.
 */
public  final  class ConfigDao {
    //从数据库读取的配置缓存(键值对), 空值以空字符串存入
    public static Properties properties = new Properties();

    //加载出所有的开关属性,将所有的值放进其属性类中.
    public    Properties load(Context context) {
        // Clearing first means a missing database leaves an empty cache rather than stale entries.
        properties.clear();//先清空
        //查询所有数据库中配置(开关)表中的属性
        String sql = LabelStrings.decode("");
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = ConfigDatabase.open(context);
            // open() returns null when the file is absent; then no query runs and the cleared
            // cache is returned.
            if (db != null) {
                //查询
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex(StringDecoderA.decode("")));
                    value = (value == null ? "" : value);
                    // The key comes from one column and the value from another; a duplicate key
                    // overwrites the earlier row's value.
                    properties.setProperty(cursor.getString(cursor.getColumnIndex(LabelStrings.decode(""))), value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so callers see the failure; finally still closes the cursor
            // and the database.
            throw e;
        } finally {
            ConfigDatabase.closeCursor(cursor);
            ConfigDatabase.closeDatabaseSafely(db);
        }
        return properties;
    }

    //根据Key 值将对应的数据做更新操作
    public    void save(Context c, String key, String value) {
        String sql = StringDecoderA.decode("");
        SQLiteDatabase db = null;
        try {
            db = ConfigDatabase.open(c);
            if (db != null) {
                //保存
                db.execSQL(sql, new Object[]{value, key});
                // Reached only after execSQL returns, with the arguments bound in the order value,
                // then key.
                properties.setProperty(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            ConfigDatabase.closeDatabaseSafely(db);
        }
    }
}
