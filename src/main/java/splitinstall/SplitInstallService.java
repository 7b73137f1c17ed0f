/*
 * Starts installing the named modules and reports progress through a SplitStatusCallback.
 */
package splitinstall;

import java.util.List;

public interface SplitInstallService {
    void startInstall(List moduleNames, SplitStatusCallback callback);
}
