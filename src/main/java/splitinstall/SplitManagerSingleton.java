/*
 * Single-value enum that keeps the current SplitInstallService in a static atomic reference.
 * setManager replaces it, and getManager returns null until a manager is set.
 */
package splitinstall;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

public enum SplitManagerSingleton implements SplitManagerProvider {

    INSTANCE("INSTANCE", 0);

    static {
        manager = new AtomicReference(null);
    }

    private SplitManagerSingleton(String str, int i) {
    }

    private static final AtomicReference manager;

    public final void setManager(SplitInstallService splitManager) {
        manager.set(splitManager);
    }

    @Override
    @Nullable
    public final SplitInstallService getManager() {
        return (SplitInstallService) manager.get();
    }

}
