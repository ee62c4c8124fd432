package com.fyber.ads.internal;

/**
 * A place an ad can come from; its name is the mediation network asked for it.
 */
public interface Placement<V extends Placement<V>> {
    /**
     * Names the network asked, matched against adapter names.
     */
    String getName();
}
