/*
 * Recognises config splits by a "config." prefix or a ".config." infix, and recovers the base
 * split name from them. An instance only holds a Context.
 */
package splitinstall;

import android.content.Context;

import internal.Logger;

public final class ConfigSplits {
    private final Context context;

    static {
        new Logger("SplitInstallInfoProvider");
    }

    ConfigSplits(Context context) {
        this.context = context;
        this.context.getPackageName();
    }

    public static boolean isConfigSplit(String name) {
        return name.startsWith("config.") || name.contains(".config.");
    }

    public static boolean startsWithConfigPrefix(String name) {
        return name.startsWith("config.");
    }

    public static String stripConfigSuffix(String name) {
        if (name.startsWith("config.")) {
            return "";
        } else {
            // For example, "feature.config.en" splits once and gives "feature", while a name
            // without ".config." comes back whole.
            return name.split("\\.config\\.", 2)[0];
        }
    }
}
