/*
 * Returned from a service's onBind so that a client in the same process can reach the service
 * object directly through getService.
 */
package com.mivorio.dev128364.app230881;

import android.os.Binder;

/** Hands a bound client the service itself. */
public class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
