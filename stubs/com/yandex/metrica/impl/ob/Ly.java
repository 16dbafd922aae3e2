// Stand-in for Yandex Metrica's thread numbering: b() gives the next number.
package com.yandex.metrica.impl.ob;

import java.util.concurrent.atomic.AtomicInteger;

public class Ly {
    private static final AtomicInteger counter = new AtomicInteger();

    public static int b() {
        return counter.incrementAndGet();
    }
}
