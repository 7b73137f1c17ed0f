package services;

/**
 * Stand-in for the remote-config service, which can't be had here: every lookup answers with the
 * default it is given.
 */
public class Preferences {

	public boolean getBoolean(String key, boolean defaultValue) {
		return defaultValue;
	}

	public double getDouble(String key, double defaultValue) {
		return defaultValue;
	}

	public String getString(String key, String defaultValue) {
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		return defaultValue;
	}
}
