/*
 * Verifies the delays RetryManager asks for, using an executor that logs each requested delay and
 * runs the task immediately. The whole retry sequence therefore finishes in milliseconds while
 * still recording the intended timing. The two tests cover a fixed list of delays and an
 * exponential schedule.
 */
package com.heyzap.internal;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RetryManagerTest {
    /** Records each delay asked for (execute asks for 0) and runs the task at once. */
    static class Recorder extends ScheduledThreadPoolExecutor {
        /**
         * A copy-on-write list, because it is appended on the executor thread and read by the test
         * thread.
         */
        final List<Long> delays = new CopyOnWriteArrayList<>();

        Recorder() {
            super(1);
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
            delays.add(unit.toMillis(delay));
            // Rescheduling with zero delay keeps the run on the pool's single thread instead of
            // running it on the caller.
            return super.schedule(task, 0, unit);
        }
    }

    private final Recorder executor = new Recorder();

    @Test
    public void fixedScheduleRunsOutIntoOnCancel() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch cancelled = new CountDownLatch(1);
        new RetryManager(new RetryManager.CancelableTask() {
            public void execute() {
                runs.incrementAndGet();
                retry();
            }

            public void onCancel() {
                cancelled.countDown();
            }
        }, new RetryManager.FixedSchedule(new int[]{6, 20}), executor).start();
        assertTrue(cancelled.await(2, TimeUnit.SECONDS));
        assertEquals(3, runs.get());
        assertEquals(Arrays.asList(0L, 6000L, 20000L), executor.delays);
    }

    @Test
    public void exponentialScheduleKeepsGoing() throws Exception {
        CountDownLatch done = new CountDownLatch(6);
        new RetryManager(new RetryManager.RetryableTask() {
            public void run() {
                done.countDown();
                if (done.getCount() > 0) retry();
            }
        }, new RetryManager.ExponentialSchedule(2.0, 2, TimeUnit.SECONDS), executor).start();
        assertTrue(done.await(2, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0L, 2000L, 4000L, 8000L, 16000L, 32000L), executor.delays);
    }
}
