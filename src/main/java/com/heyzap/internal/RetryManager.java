package com.heyzap.internal;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task at once on the executor; each retry() of the task runs it again after the schedule's
 * next delay. When the schedule runs out, a cancelable task is cancelled and a plain one stops.
 */
public class RetryManager {
    private final RetryableTask task;
    private final Schedule schedule;
    private final ScheduledExecutorService executor;

    public RetryManager(RetryableTask task, Schedule schedule, ScheduledExecutorService executor) {
        this.task = task;
        this.schedule = schedule;
        this.executor = executor;
        // A task must be given to a manager before its retry() is called; it answers only to the
        // last manager it was given to.
        task.manager = this;
    }

    public void start() {
        executor.execute(task);
    }

    /**
     * Synchronized so that concurrent retries each take their own delay from the schedule.
     */
    synchronized void retry() {
        long delay = schedule.nextDelayMillis();
        // A delay of 0 reruns the task at once; only a negative delay ends the retries.
        if (delay >= 0) {
            executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        } else if (task instanceof CancelableTask) {
            ((CancelableTask) task).cancel();
        }
    }

    public static abstract class RetryableTask implements Runnable {
        private RetryManager manager;

        public abstract void run();

        public void retry() {
            manager.retry();
        }
    }

    public static abstract class CancelableTask extends RetryableTask {
        private boolean cancelled;

        public abstract void execute();

        public abstract void onCancel();

        @Override
        public void run() {
            // Once cancelled, the task never executes again, even if a run was already scheduled.
            if (!cancelled) {
                execute();
            }
        }

        private void cancel() {
            // onCancel runs at most once, however often cancel is reached.
            if (!cancelled) {
                cancelled = true;
                onCancel();
            }
        }
    }

    /**
     * The delays between attempts; a negative delay means the schedule has run out.
     */
    public interface Schedule {
        long nextDelayMillis();
    }

    /**
     * The given delays in seconds, one per retry, then the end.
     */
    public static class FixedSchedule implements Schedule {
        private final int[] delays;
        private int next = 0;

        public FixedSchedule(int[] delays) {
            this.delays = delays;
        }

        @Override
        public long nextDelayMillis() {
            // Example: {5, 30} gives 5000, then 30000, then -1 on every later call.
            return next < delays.length ? TimeUnit.SECONDS.toMillis(delays[next++]) : -1;
        }
    }

    /**
     * initial, initial * factor, initial * factor^2, ... in the given unit; never runs out.
     */
    public static class ExponentialSchedule implements Schedule {
        private final double factor;
        private final TimeUnit unit;
        private double delay;

        public ExponentialSchedule(double factor, long initial, TimeUnit unit) {
            this.factor = factor;
            this.delay = initial;
            this.unit = unit;
        }

        @Override
        public long nextDelayMillis() {
            // Example: factor 2, initial 1 and SECONDS give 1000, 2000, 4000 ms; fractions of a
            // millisecond are truncated.
            long millis = (long) (delay * unit.toMillis(1));
            delay *= factor;
            return millis;
        }
    }
}
