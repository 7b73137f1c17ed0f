/*
 * Holds one process-wide RegistryCallback. compareAndSet keeps the first registered callback and
 * ignores any later ones.
 */
package splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public final class SplitManagerRegistry {    private static final AtomicReference sharedCallback = new AtomicReference(null);

    public static void register(RegistryCallback callback) {
        sharedCallback.compareAndSet(null, callback);
    }
}
