/*
 * Batches log lines in memory and appends them to a per-day file on external storage from one
 * background loop. Callers add lines through a(), which wakes the loop when needed. The loop
 * sleeps until millisUntilFlush() returns zero, then flush() writes the batch. A single instance
 * is created lazily by i(). Interrupting the loop thread through j() or k() ends the loop, and the
 * finally block still writes whatever is pending.
 */
package com.igexin.push.g;

import android.os.Environment;
import android.text.TextUtils;

import com.igexin.b.a.b.c;
import com.igexin.b.a.c.a;
import com.igexin.b.a.d.e;
import com.igexin.push.core.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

public class a_2 extends e {

    /**
     * Volatile so that the unlocked null test in i() sees a fully constructed instance from any
     * thread.
     */
    private static volatile a_2 instance;

    /**
     * Guarded by this object's monitor; a() fills it and flush() drains it.
     */
    private ArrayList<String> pendingLogs = new ArrayList<String>();
    /**
     * Touched only inside flush(); lines left here after an early return are written by a later
     * flush.
     */
    private ArrayList<String> logsToWrite = new ArrayList<String>();

    private long lastFlushTime;

    private a_2() {
        super(-2147483637);
        lastFlushTime = System.currentTimeMillis();
    }

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
     * test stops two threads from both constructing one.
     */
    public static a_2 i() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                    c.b().a(instance, true, true);
                }
            }
        }

        return instance;
    }

    public static void k() {
        if (instance != null) {
            instance.j();
        }
    }

    @Override
    public int b() {
        return -2147483637;
    }

    @Override
    public void b_() {
        super.b_();

        try {
            while (true) {
                synchronized (this) {
                    while (true) {
                        // Re-checked after every wakeup, because wait() can return on notify or
                        // spuriously before the deadline.
                        long waitTime = millisUntilFlush();
                        if (waitTime == 0)
                            break;
                        // A wait of Long.MAX_VALUE blocks until a() calls notify().
                        this.wait(waitTime);
                    }
                }
                flush();
            }
        } catch (Throwable e) {
        } finally {
            flush();
        }
    }

    // Flush is due once a minute has passed with pending logs, or when ten logs are pending
    private long millisUntilFlush() {
        // Example: a last flush 20 s ago with 3 lines pending gives 60000 - 20000 = 40000 ms to
        // wait; with nothing pending the wait has no bound until a() notifies.
        long now = System.currentTimeMillis();
        long elapsed = now - lastFlushTime;

        if (elapsed >= 60 * 1000 && pendingLogs.size() > 0
                || pendingLogs.size() >= 10) {
            return 0;
        }

        if (pendingLogs.size() <= 0) {
            return Long.MAX_VALUE;
        } else {
            return 60 * 1000 - elapsed;
        }
    }

    synchronized public void a(String log) {
        pendingLogs.add(log);
        try {
            // Notifies on the first line after an empty list, so the loop swaps its unbounded wait
            // for the one-minute deadline, and again at ten lines so the batch flushes at once;
            // other adds need no wakeup.
            if (pendingLogs.size() <= 1 || pendingLogs.size() >= 10) {
                notify();
            }
        } catch (Throwable e) {
        }
    }

    private void flush() {
        // The swap happens under the lock and the file write outside it, so callers of a() are not
        // blocked during file I/O.
        synchronized (this) {
            logsToWrite.addAll(pendingLogs);
            pendingLogs.clear();
        }

        // These early returns leave lastFlushTime and logsToWrite unchanged, so the lines are
        // retried with the next flush.
        if (f.D == null) {
            return;
        }

        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date());

        String logFileID = f.e;
        if (TextUtils.isEmpty(logFileID)) {
            return;
        }

        String localFolder = "/sdcard/libs//";
        String state = Environment.getExternalStorageState();
        boolean extraStatus = state.equals(Environment.MEDIA_MOUNTED);
        if (extraStatus) {
            File path = new File(localFolder);

            if (!path.exists()) {
                boolean ret = path.mkdir();
                if (!ret) {
                    return;
                }
            }

            OutputStream file = null;

            try {
                // The name is the ID, a dot, the yyyy-MM-dd date and ".log", giving one file per
                // ID per day.
                File logFile = new File(localFolder + logFileID + "." + time + ".log");
                if (logFile.exists() == false) {
                    boolean ret = logFile.createNewFile();
                    if (ret) {
                        a.a();
                    } else {
                        return;
                    }
                }

                if (a.b() == null) {
                    a.a();
                    logFile.delete();
                }

                try {
                    // If the key-based stream cannot be created, the lines are appended to the
                    // file as plain UTF-8 instead.
                    file = a.a(logFile, new SecretKeySpec(f.aG, "AES"));
                } catch (Throwable e) {
                    file = new FileOutputStream(logFile, true);
                }

                {
                    StringBuilder sb = new StringBuilder("");
                    for (String log : logsToWrite) {
                        sb.append(log + "\r\n");
                    }
                    if (sb.length() > 0) {
                        file.write(sb.toString().getBytes("UTF-8"));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Also reached when storage is not mounted; in that case the batch is dropped here.
        lastFlushTime = System.currentTimeMillis();
        logsToWrite.clear();
    }

    @Override
    protected void e() {
    }

    @Override
    public void d() {
        super.d();
        n_2 = true;
    }

    @Override
    protected void g_() {
        super.g_();
        // Lets a later i() create and register a new instance.
        instance = null;
    }

    public void j() {
        // Interrupting makes wait() throw; the catch in b_() absorbs it before the final flush.
        if (s() != null) {
            s().interrupt();
        }
    }
}
