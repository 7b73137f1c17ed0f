/*
 * Supplies the current SplitInstallService, as SplitManagerSingleton does.
 */
package splitinstall;

public interface SplitManagerProvider {
    SplitInstallService getManager();
}
