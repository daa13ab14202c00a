package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

// Drains the owner's task queue, then notifies the owner that the queue is done.
final class QueueRunner implements Runnable {
    final b owner;

    QueueRunner(b owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Tasks run at default priority whatever priority this thread had before.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (!this.owner.c.isEmpty()) {
                Runnable runnable = this.owner.c.pollFirst();
                // isEmpty and pollFirst are separate calls, so a null poll is skipped rather than
                // run.
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // The owner is notified even when a task throws, which also ends draining of any
            // remaining tasks.
            b.onQueueDone(this.owner);
        }
    }
}
