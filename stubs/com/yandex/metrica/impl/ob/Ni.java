// Stand-in for Yandex Metrica's key-value storage interface, as ll implements it.
package com.yandex.metrica.impl.ob;

public interface Ni {
    void commit();

    Ni a(String key, String value);

    Ni a(String key, int value);

    Ni a(String key, long value);

    Ni a(String key, boolean value);

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    boolean a(String key);

    Ni remove(String key);
}
