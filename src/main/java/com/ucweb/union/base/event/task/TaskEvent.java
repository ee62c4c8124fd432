package com.ucweb.union.base.event.task;

import com.ucweb.union.base.event.state.StateChangeEvent;

/**
 * A state change that starts a task; tasks receive it as a StateChangeEvent.
 */
public class TaskEvent extends StateChangeEvent {
    public TaskEvent(final Object task, final int state, final int result) {
        // The task becomes the target, so isFor matches only that same instance.
        super(task, state, result);
    }
}
