// Stand-in for Yandex Metrica's core storage: an SQLite database whose key-value tables (key, value, type)
// are created on first open.
package com.yandex.metrica.impl.ob;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Ki extends SQLiteOpenHelper {
    private final String[] tables;

    public Ki(Context context, String name, String... tables) {
        super(context, name, null, 1);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : tables) {
            db.execSQL("CREATE TABLE " + table + " (key TEXT PRIMARY KEY, value TEXT, type INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
