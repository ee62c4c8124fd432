package com.fyber.operations;

/**
 * A server's answer.
 */
public interface Response {

    /**
     * What a response carries: the data asked for (e.g. CurrencyInfo) or a ResponseError.
     */
    interface Result {
    }
}
