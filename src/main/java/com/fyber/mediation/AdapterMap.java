package com.fyber.mediation;

import java.util.HashMap;
import java.util.Locale;

/* This class is just so that the keys of the adapter map can always be lower case. */
final class AdapterMap extends HashMap {

    final MediationManager manager;

    AdapterMap(MediationManager manager) {
        this.manager = manager;
    }

    /**
     * A fixed English locale keeps lowercasing stable under locales with special casing rules. A
     * null key throws NullPointerException.
     */
    @Override
    public final MediationAdapter get(Object o) {
        return (MediationAdapter) super.get(o.toString().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public final MediationAdapter put(Object key, Object value) {
        // A non-String key throws ClassCastException; values must be MediationAdapter.
        return (MediationAdapter) super.put(((String) key).toLowerCase(Locale.ENGLISH), (MediationAdapter) value);
    }

}
