package com.ucweb.union.ads;

/**
 * An ad error: 1000 network, 1001 no fill, 1002 any other failure.
 */
public class AdError {
    /**
     * One shared instance serves every no-fill error.
     */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    public AdError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() { return code; }

    public final String getMessage() { return message; }
}
