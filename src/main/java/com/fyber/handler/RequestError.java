package com.fyber.handler;

/**
 * A request that failed, with a description of why.
 */
public final class RequestError {

    private final String description;

    /**
     * The description is kept as given; null is not replaced.
     */
    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
