package com.fyber.ads;

/**
 * The answer of a request that brought no ad.
 */
public enum AdResponse {
    /**
     * The only response; a filled request delivers an ad instead.
     */
    NO_FILL
}
