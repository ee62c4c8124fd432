package com.ucweb.union.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services by their class; get gives null for a class never registered.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() { }

    /**
     * A second registration for a class replaces the first; ConcurrentHashMap rejects a null
     * service.
     */
    public static <T> void register(final Class<T> type, final T service) { services.put(type, service); }

    /**
     * Looks up by exact class: a service registered under a subclass is not found by its
     * superclass.
     */
    public static <T> T get(final Class<T> type) { return type.cast(services.get(type)); }
}
