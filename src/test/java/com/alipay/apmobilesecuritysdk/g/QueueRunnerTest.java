/*
 * Checks that b runs submitted tasks in submission order, never on the submitting thread, and
 * still does so after its queue has drained once.
 */
package com.alipay.apmobilesecuritysdk.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueueRunnerTest {

    @Test
    public void tasksRunInOrderOffTheCallingThreadAlsoAfterTheQueueDrained() throws Exception {
        b owner = new b();
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        // The sleep after each round gives the runner time to find the queue empty and stop, so
        // round two must start a new runner.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(200);
            for (int i = 0; i < 200; i++) {
                // Numbers run 0 to 399 across both rounds, so one equality check covers order
                // within and between rounds.
                final int task = round * 200 + i;
                owner.a(() -> {
                    ran.add(task);
                    threads.add(Thread.currentThread());
                    done.countDown();
                });
            }
            assertTrue(done.await(5, TimeUnit.SECONDS));
            Thread.sleep(100);
        }
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            expected.add(i);
        }
        assertEquals(expected, ran);
        assertFalse(threads.contains(Thread.currentThread()));
    }
}
