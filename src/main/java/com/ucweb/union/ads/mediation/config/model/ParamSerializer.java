package com.ucweb.union.ads.mediation.config.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes key-value request params (their signature) into the placement id the mediation list
 * names them by.
 */
public class ParamSerializer {
    /**
     * The encoding is URL-safe, unwrapped and unpadded, so the id fits in a URL path. For example,
     * "ab" + "c" encodes "abc" as "YWJj".
     */
    public String encode(final String signature, final String suffix) {
        return Base64.encodeToString((signature + suffix).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
