/*
 * Decides once, when constructed, whether data collection is enabled for a named instance. A
 * per-name preferences file wins if it holds the key; otherwise manifest meta-data is used;
 * otherwise the answer is true. The result is cached and returned by getDataCollectionEnabled.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import x4.wUGq405;

public class DataCollectionConfig {
  private static final String PREFERENCES_PREFIX = "com.google.firebase.common.prefs:";
  private static final String DATA_COLLECTION_DEFAULT_ENABLED = "firebase_data_collection_default_enabled";

  private final Context appContext;
  private final SharedPreferences preferences;
  private final wUGq405 registrar;
  private boolean dataCollectionEnabled;

  public DataCollectionConfig(Context context, String name, wUGq405 registrar) {
    appContext = getStorageContext(context);
    // Each name gets its own private preferences file: the fixed prefix followed by the name.
    preferences = appContext.getSharedPreferences(PREFERENCES_PREFIX + name, Context.MODE_PRIVATE);
    this.registrar = registrar;
    this.dataCollectionEnabled = readEnabledFlag();
  }

  private boolean readEnabledFlag() {
    if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
      return preferences.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, true);
    } else {
      return readManifestEnabled();
    }
  }

  private boolean readManifestEnabled() {
    try {
      PackageManager packageManager = appContext.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
            packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null
            && applicationInfo.metaData != null
            && applicationInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
          // Only a key present in the manifest meta-data overrides the default; a missing package,
          // manager or meta-data falls through to true.
          return applicationInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
        }
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return true;
  }

  public synchronized boolean getDataCollectionEnabled() {
    return this.dataCollectionEnabled;
  }

  private static Context getStorageContext(Context context) {
    // From Android N on, preferences are stored in device-protected storage, which is readable
    // before the user unlocks the device.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return context;
    } else {
      return ContextCompat.createDeviceProtectedStorageContext(context);
    }
  }
}
