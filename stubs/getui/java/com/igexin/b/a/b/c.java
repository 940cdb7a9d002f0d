// Stand-in for an internal task runner of the Getui push SDK (a push service that can't be had
// here), with the members com.igexin.push.g.a_2 calls: runs each task on its own daemon thread.
package com.igexin.b.a.b;

import com.igexin.b.a.d.e;

public class c {
    private static final c INSTANCE = new c();

    public static c b() {
        return INSTANCE;
    }

    /** Starts the task; with daemon false the thread keeps the process alive. */
    public boolean a(final e task, boolean start, boolean daemon) {
        if (!start) {
            return false;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                task.run();
            }
        });
        t.setDaemon(daemon);
        t.start();
        return true;
    }
}
