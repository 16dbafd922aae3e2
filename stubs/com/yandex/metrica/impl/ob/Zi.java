// Stand-in for Yandex Metrica's database access over the core storage: the helper keeps the database
// open, so handing it back does nothing.
package com.yandex.metrica.impl.ob;

import android.database.sqlite.SQLiteDatabase;

public class Zi implements Wi {
    private final Ki storage;

    public Zi(Ki storage) {
        this.storage = storage;
    }

    @Override
    public SQLiteDatabase a() {
        return storage.getWritableDatabase();
    }

    @Override
    public void a(SQLiteDatabase db) {
    }
}
