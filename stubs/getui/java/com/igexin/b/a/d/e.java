// Stand-in for an internal task class of the Getui push SDK (a push service that can't be had
// here), with the members com.igexin.push.g.a_2 extends and calls: a task with an id, run on its
// own thread by com.igexin.b.a.b.c.
package com.igexin.b.a.d;

public abstract class e {
    private final int id;
    private volatile Thread thread;
    /** Set once the task is done with. */
    protected boolean n_2;

    public e(int id) {
        this.id = id;
    }

    /** The task's type id. */
    public abstract int b();

    /** The task's body; runs on the thread that s() returns. */
    public void b_() {
        thread = Thread.currentThread();
    }

    /** Called when the task is given up. */
    protected abstract void e();

    /** Ends the task. */
    public void d() {
        n_2 = true;
    }

    /** Called after the body has returned. */
    protected void g_() {
        thread = null;
    }

    /** The thread running the body, or null. */
    public Thread s() {
        return thread;
    }

    /** Runs the body, then g_(). */
    public final void run() {
        try {
            b_();
        } finally {
            g_();
        }
    }
}
