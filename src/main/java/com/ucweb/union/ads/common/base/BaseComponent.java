package com.ucweb.union.ads.common.base;

/**
 * Base of the union stack's components (the ad controllers).
 */
public abstract class BaseComponent {
}
