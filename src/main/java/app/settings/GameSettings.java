/*
 * Holds process-wide sound and session values as static fields.
 */
package app.settings;

public class GameSettings
{
	public static boolean soundEnabled;

	public static int sessionCount;
}
