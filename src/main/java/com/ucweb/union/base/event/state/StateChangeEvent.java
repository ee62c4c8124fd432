package com.ucweb.union.base.event.state;

/**
 * Asks one target to enter a state with a result.
 */
public class StateChangeEvent {
    private final Object target;
    public final int state;
    public final int result;

    public StateChangeEvent(final Object target, final int state, final int result) {
        this.target = target;
        this.state = state;
        this.result = result;
    }

    public final boolean isFor(final Object object) {
        // Identity, not equals; a null object never matches, even when target is null.
        return null != object && object == target;
    }
}
