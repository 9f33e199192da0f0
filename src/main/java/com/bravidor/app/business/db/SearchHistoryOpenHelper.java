/*
 * Creates the searchHistory.db file with one HistoryInfo table, whose autoincrement id gives
 * HistoryLocationDao its newest-first order.
 */
package com.bravidor.app.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SearchHistoryOpenHelper extends SQLiteOpenHelper {

    public SearchHistoryOpenHelper(Context context){
        super(context,"searchHistory.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("onCreate","SearchHistoryOpenHelper onCreate ==================");
        db.execSQL("create table HistoryInfo(id integer primary key autoincrement," +
                "name varchar(50)," +
                "lat double, " +
                "lng double, " +
                "city varchar(50))");
    }

    /**
     * Runs only if the version passed to super is raised above 1; the empty body leaves existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
