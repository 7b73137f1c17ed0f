/*
 * Snapshot of host facts, taken once in the constructor; later host changes, such as a new screen
 * size, are not reflected.
 */
package host;

import com.zendetix.glue.gear.Application;

/**
 * What the script may know of the device it runs on, read from the host (Application).
 */
public class HostInfo {
    public final int width;
    public final int height;
    public final String language;
    public final String country;
    public final String packageName;
    public final String platform;
    public final int versionCode;

    public HostInfo(Application application) {
        width = application.getWidth();
        height = application.getHeight();
        language = application.getLanguage();
        country = application.getCountry();
        packageName = application.getAppPackage();
        // The platform type is kept only as its toString text.
        platform = application.getPlatformType().toString();
        versionCode = application.getVersionCode();
    }
}
