/*
 * Stores the names of modules to uninstall when emulated, in the app's private
 * "playcore_split_install_internal" preferences file. Both operations lock on the class object, so
 * every instance shares the same lock.
 */
package splitinstall;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public final class EmulatorModuleStore {
    private final Context context;

    private SharedPreferences getPrefs() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return this.context.getSharedPreferences("playcore_split_install_internal", 0);
    }

    public EmulatorModuleStore(@NonNull Context context) {
        this.context = context;
    }

    public final void clearModulesToUninstall() {
        synchronized (EmulatorModuleStore.class) {
            SharedPreferences prefs = getPrefs();
            // Clearing stores an empty set rather than removing the key, and apply() writes to
            // disk asynchronously.
            prefs.edit().putStringSet("modules_to_uninstall_if_emulated", new HashSet<>()).apply();
        }
    }

    public final Set getModulesToUninstall() {
        synchronized (EmulatorModuleStore.class) {
            try {
                SharedPreferences prefs = getPrefs();
                // A missing key, a null result, or any exception while reading all produce a new
                // empty set, so callers never receive null.
                Set<String> stringSet = prefs.getStringSet("modules_to_uninstall_if_emulated", new HashSet<>());
                if (stringSet == null) {
                    stringSet = new HashSet<>();
                }
                return stringSet;
            } catch (Exception e) {
                return new HashSet<>();
            }
        }
    }
}
