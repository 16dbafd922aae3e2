/*
 * Keeps typed key-value settings in an in-memory map mirrored to a SQLite table, with a background
 * writer thread that loads the table once and then saves changes. Every read, contains-check and
 * write first waits on the values monitor until that load has finished. Writes update the map at
 * once and queue the key in pendingChanges, which is guarded by the writer's monitor. The writer
 * wakes, swaps the queue out and writes it in one transaction. The instance itself is queued as
 * the marker meaning delete this key.
 */
package com.yandex.metrica.impl.ob;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ll implements Ni {

    private final Wi dbStorage;
    private final String tableName;
    /**
     * Loaded settings, guarded by their own monitor, which also serves as the wait object for the
     * initial load.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Keys changed since the last flush, guarded by the writer's monitor. Later writes to a key
     * overwrite earlier ones, so putting 1 then 2 for key k before a flush saves only 2.
     */
    private final Map<String, Object> pendingChanges = new HashMap<String, Object>();
    private volatile boolean loaded;
    private final a_2 writer;


    public ll(Ki coreStorage, String tableName) {
        this(tableName, new Zi(coreStorage));
    }

    @Override
    public void commit() {
        // Only wakes the writer, since each put has already queued its change; with an empty queue
        // the writer finds nothing to save and waits again.
        synchronized (this.writer) {
            this.writer.notifyAll();
        }
    }

    @Override
    public synchronized Ni a(String key, String value) {
        putValue(key, value);
        return this;
    }

    @Override
    public synchronized Ni a(String key, int value) {
        putValue(key, Integer.valueOf(value));
        return this;
    }

    @Override
    public Ni a(String key, long value) {
        putValue(key, Long.valueOf(value));
        return this;
    }

    @Override
    public Ni a(String key, boolean value) {
        putValue(key, Boolean.valueOf(value));
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Returns the stored value only if its runtime type matches, so a key saved through the
        // int setter and read with getLong yields defValue, because an Integer is not a Long.
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            return defValue;
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        Object value = getValue(key);
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        Object value = getValue(key);
        if (value instanceof Long) {
            return (Long) value;
        } else {
            return defValue;
        }
    }

    @Override
    @Nullable
    public String getString(String key, String defValue) {
        Object value = getValue(key);
        if (value instanceof String) {
            return (String) value;
        } else {
            return defValue;
        }
    }

    @Override
    public boolean a(@NonNull String key) {
        synchronized (this.values) {
            waitForLoad();
            return this.values.containsKey(key);
        }
    }

    @Override
    public Ni remove(String key) {
        // The map is updated first so reads see the removal at once; the database row goes only
        // when the writer flushes.
        synchronized (this.values) {
            waitForLoad();
            this.values.remove(key);
        }
        synchronized (this.writer) {
            // the instance itself marks a pending deletion
            this.pendingChanges.put(key, this);
            this.writer.notifyAll();
        }
        return this;
    }

    protected ll(String tableName, Wi dbStorage) {
        this.dbStorage = dbStorage;
        this.tableName = tableName;
        // The writer thread starts here and loads the table as its first job, so every other
        // method depends on it running.
        this.writer = new a_2(String.format(Locale.US, "YMM-DW-%s", Integer.valueOf(Ly.b())));
        this.writer.start();
    }

    private void loadFromDatabase() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbStorage.a();
            if (db != null) {
                cursor = db.query(getTableName(), new String[] { "key", "value", "type" }, null,
                        null, null, null, null);
                // Rows with an empty key, an unknown type or a null parse result are skipped; for
                // type 1 only the exact text true or false is accepted, so a stored yes is
                // dropped.
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    if (!TextUtils.isEmpty(key)) {
                        Object parsedValue = null;
                        switch (type) {
                            case 1:
                                if ("true".equals(value)) {
                                    parsedValue = true;
                                } else if ("false".equals(value)) {
                                    parsedValue = false;
                                }
                                break;
                            case 2:
                                parsedValue = Ux.b(value);
                                break;
                            case 3:
                                parsedValue = Ux.c(value);
                                break;
                            case 5:
                                parsedValue = Ux.a(value);
                                break;
                            case 4:
                                parsedValue = value;
                                break;
                            default:
                                break;
                        }
                        if (parsedValue != null) {
                            this.values.put(key, parsedValue);
                        }
                    }
                }
            }
        } catch (Throwable e) {

        } finally {
            // Any failure during the query is swallowed, so the map keeps whatever rows were
            // parsed before it.
            sd.a(cursor);
            dbStorage.a(db);
        }
    }

    // Blocks the caller (holding the values lock) until the initial load has finished
    private void waitForLoad() {
        // The caller holds the values lock; wait() releases it so the writer can take it to load,
        // and reacquires it after the writer's notifyAll. An interruption ends the wait silently.
        if (!this.loaded) {
            try {
                this.values.wait();
            } catch (InterruptedException e) {

            }
        }
    }

    @VisibleForTesting
    void putValue(String key, Object value) {
        // The map change and the queueing use separate locks, so a put waits for the initial load
        // but not for a database write in progress.
        synchronized (this.values) {
            waitForLoad();
            this.values.put(key, value);
        }
        synchronized (this.writer) {
            this.pendingChanges.put(key, value);
            this.writer.notifyAll();
        }
    }

    String getTableName() {
        return this.tableName;
    }

    private void saveMap(Map<String, Object> map) {
        ContentValues[] values = new ContentValues[map.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            ContentValues value = new ContentValues();
            String key = entry.getKey();
            Object rawValue = entry.getValue();
            value.put("key", key);
            // Type codes are 1 for boolean stored as text, 2 for int, 3 for long, 4 for string and
            // 5 for float; the deletion marker gets a null value and no type, which writeValues
            // reads as a delete.
            if (rawValue == this) {
                value.putNull("value");
            } else {
                if (rawValue instanceof String) {
                    value.put("value", (String) rawValue);
                    value.put("type", 4);
                } else if (rawValue instanceof Long) {
                    value.put("value", (Long) rawValue);
                    value.put("type", 3);
                } else if (rawValue instanceof Integer) {
                    value.put("value", (Integer) rawValue);
                    value.put("type", 2);
                } else if (rawValue instanceof Boolean) {
                    value.put("value", String.valueOf(rawValue));
                    value.put("type", 1);
                } else if (rawValue instanceof Float) {
                    value.put("value", (Float) rawValue);
                    value.put("type", 5);
                }
            }
            values[i] = value;
            i++;
        }
        writeValues(values);
    }

    private Object getValue(String key) {
        synchronized (this.values) {
            waitForLoad();
            return this.values.get(key);
        }
    }

    private void writeValues(ContentValues[] values) {
        SQLiteDatabase db = null;
        if (values != null) {
            try {
                db = dbStorage.a();
                if (db != null) {
                    db.beginTransaction();
                    for (ContentValues v : values) {
                        String value = v.getAsString("value");
                        // A null value column means delete, so the deletion marker, or a value of
                        // any type saveMap does not encode, removes the row for that key.
                        if (value == null) {
                            String key = v.getAsString("key");
                            db.delete(getTableName(), "key = ?", new String[] { key });
                        } else {
                            // If the table's constraints reject the new row, the conflicting row
                            // is replaced, so saving a key again overwrites it.
                            db.insertWithOnConflict(getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                    // All rows of one flush are written in one transaction; any failure is
                    // swallowed, and the changes, already taken off the queue, are not queued
                    // again.
                    db.setTransactionSuccessful();
                }
            } catch (Throwable e) {

            } finally {
                sd.b(db);
                dbStorage.a(db);
            }
        }
    }

    private class a_2 extends Ky {

        public a_2(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            // Loading under the values lock holds off every reader until loaded is set, and
            // notifyAll releases those already waiting.
            synchronized (ll.this.values) {
                ll.this.loadFromDatabase();
                ll.this.loaded = true;
                ll.this.values.notifyAll();
            }
            while (isRunning()) {
                Map<String, Object> dataMap;
                synchronized (this) {
                    // Waits only on an empty queue, so changes queued while a flush was running
                    // are picked up at once; commit() and each put wake it.
                    if (ll.this.pendingChanges.size() == 0) {
                        try {
                            wait();
                        } catch (InterruptedException ignored) {

                        }
                    }
                    // Copy and clear under the lock, then save outside it, so callers can keep
                    // queuing while the database write runs.
                    dataMap = new HashMap<String, Object>(ll.this.pendingChanges);
                    ll.this.pendingChanges.clear();
                }
                if (dataMap.size() > 0) {
                    saveMap(dataMap);
                    dataMap.clear();
                }
            }
        }

    }

}
