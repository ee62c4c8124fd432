/*
 * Validation outcomes: request, fill, no fill, timeout, error, not integrated.
 */
package com.fyber.ads.internal;

public enum ValidationStatus {
    ValidationRequest,
    ValidationFill,
    ValidationNoFill,
    ValidationTimeout,
    ValidationError,
    NotIntegrated
}
