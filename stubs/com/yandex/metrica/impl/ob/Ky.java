// Stand-in for Yandex Metrica's worker thread: named, running until interrupted.
package com.yandex.metrica.impl.ob;

public abstract class Ky extends Thread {
    public Ky(String name) {
        super(name);
    }

    public boolean isRunning() {
        return !isInterrupted();
    }
}
