/*
 * Overrides nothing, so every create method returns null.
 */
package com.ucweb.union.ads.adapter.factory;

import com.ucweb.union.ads.mediation.adapter.Initializer;

public final class MediationAdapterFactory extends AdapterFactory<Initializer> {
}
