package com.fyber.responses;

import com.fyber.operations.Response;

/**
 * An error result for a response.
 * The different types of errors are enumerated in the inner enum {@link com.fyber.responses.ResponseError.ErrorType}.
 */
public class ResponseError implements Response.Result {
    public enum ErrorType {
        ERROR_INVALID_RESPONSE,
        ERROR_INVALID_RESPONSE_SIGNATURE,
        SERVER_RETURNED_ERROR,
        ERROR_OTHER
    }

    /**
     * None of these fields has a getter in this class, so the error type, request ID and raw body
     * are kept only as set by the constructor.
     */
    private final ErrorType errorType;
    private final String requestId;
    private final String responseBody;

    public ResponseError(final ErrorType errorType,
                         final String requestId,
                         final String responseBody) {
        this.errorType = errorType;
        this.requestId = requestId;
        this.responseBody = responseBody;
    }
}
