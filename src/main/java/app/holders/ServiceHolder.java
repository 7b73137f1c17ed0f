/*
 * Holds a ServiceRegistry.Handle in a final field, typed as a SplitMarker.
 */
package app.holders;

import service.ServiceRegistry;

public final class ServiceHolder implements SplitMarker {
    private final ServiceRegistry.Handle delegate;

    public ServiceHolder(ServiceRegistry.Handle delegate) {
        this.delegate = delegate;
    }
}
