// Stand-in for Yandex Metrica's number parsing: the value, or null when the text is not a number.
package com.yandex.metrica.impl.ob;

public class Ux {
    public static Float a(String value) {
        try {
            return Float.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Integer b(String value) {
        try {
            return Integer.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Long c(String value) {
        try {
            return Long.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
