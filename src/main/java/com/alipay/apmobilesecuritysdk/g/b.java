package com.alipay.apmobilesecuritysdk.g;

import java.util.concurrent.LinkedBlockingDeque;

// Runs the tasks handed to it in order on a background thread, one QueueRunner at a time.
public final class b {
    final LinkedBlockingDeque<Runnable> c = new LinkedBlockingDeque<>();
    private boolean d;

    /**
     * Appends under the lock and starts a runner only if none is running, so tasks are never run
     * by two runners at once.
     */
    public final synchronized void a(Runnable runnable) {
        this.c.addLast(runnable);
        if (!this.d) {
            this.d = true;
            new Thread(new QueueRunner(this)).start();
        }
    }

    // The runner found the queue empty; a task that came in meanwhile gets a runner of its own.
    static void onQueueDone(b bVar) {
        synchronized (bVar) {
            // The emptiness check and the flag change share the lock with a(). A task added just
            // before this is never left without a runner.
            if (bVar.c.isEmpty()) {
                bVar.d = false;
            } else {
                new Thread(new QueueRunner(bVar)).start();
            }
        }
    }
}
