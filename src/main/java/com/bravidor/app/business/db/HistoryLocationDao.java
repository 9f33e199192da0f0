/*
 * Stores place-search history in the HistoryInfo table of the SQLite file created by
 * SearchHistoryOpenHelper, turning HistoryLocation objects into rows and back. Each method gets
 * its own database handle from the helper for that one call. Rows are ordered by the autoincrement
 * id, so trimToRecent and getAll both treat a higher id as a newer entry.
 */
package com.bravidor.app.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HistoryLocationDao {

    private SearchHistoryOpenHelper openHelper;
    private Context context;

    /**
     * Creating the helper does not open or create the database file; that happens on the first
     * getWritableDatabase or getReadableDatabase call below.
     */
    public HistoryLocationDao(Context context) {
        super();
        this.context = context;
        Log.e("HistoryLocationDao", "HistoryLocationDao ==================");
        openHelper = new SearchHistoryOpenHelper(context);
    }

    /**
     * 清空历史记录
     */
    public void clear() {
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("HistoryInfo", null, null);
            sqLiteDatabase.close();
        }
    }

    /**
     * 添加历史记录
     *
     * @param historyLocation
     */
    public void insert(HistoryLocation historyLocation) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("name", historyLocation.getName());
            values.put("lat", historyLocation.getLat());
            values.put("lng", historyLocation.getLng());
            values.put("city", historyLocation.getCity());
            // A new row is added even when a row with the same name already exists; removing an
            // earlier copy is left to deleteByName.
            db.insert("HistoryInfo", null, values);
            db.close();
        }
    }

    /**
     * 根据 name 删除某条历史记录
     *
     * @param name
     */
    public void deleteByName(String name) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        if (db != null) {
            // Matches the name exactly, unlike existsByName, and removes every row with that name.
            db.delete("HistoryInfo", "name = ?", new String[]{name});
            db.close();
        }
    }

    /**
     * 只保留最新的 5 条历史记录
     */
    public void trimToRecent() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        if (db != null) {
            // Keeps the five rows with the highest ids: with ids 1 to 8 present, ids 1, 2 and 3
            // are deleted, and with five rows or fewer nothing is removed.
            db.execSQL("delete from HistoryInfo where id not in(select id from HistoryInfo order by id desc limit 5)" );
            db.close();
        }
    }

    /**
     * 判断是否存在名称包含 name 的历史记录
     *
     * @param name
     * @return
     */
    public boolean existsByName(String name) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        boolean exists = false;
        if (db != null) {
            // The argument is wrapped in % so any stored name containing it counts, e.g. "Park"
            // matches "Central Park"; a % or _ inside name also acts as a wildcard.
            Cursor cursor = db.query("HistoryInfo", null, "name like ?",
                    new String[]{"%" + name + "%"}, null, null, null);
            exists = cursor.moveToFirst();
            cursor.close();
        }
        return exists;
    }

    /**
     * 获取所有的历史记录
     **/
    public List<HistoryLocation> getAll() {
        List<HistoryLocation> infos = new ArrayList<>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        if (db != null) {
            // Sorting by descending id returns the newest entry first; if the database handle is
            // null the returned list is empty.
            Cursor cursor = db.query("HistoryInfo", new String[]{"name", "lat", "lng", "city"}, null, null,
                    null, null, "id desc");
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                double lng = cursor.getDouble(cursor.getColumnIndex("lng"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                infos.add(new HistoryLocation(name, lat, lng, city));
            }
            cursor.close();
            db.close();
        }
        return infos;
    }
}
