// Stand-in for Yandex Metrica's database access: a() gives the database, a(db) hands it back.
package com.yandex.metrica.impl.ob;

import android.database.sqlite.SQLiteDatabase;

public interface Wi {
    SQLiteDatabase a();

    void a(SQLiteDatabase db);
}
