/*
 * Loads the string table from its asset and checks fixed entries. Robolectric's package manager
 * then shows that AppUtil finds the store only once a package named by entry 36 is installed, and
 * that isBlocked matches that name and not another.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.graphics.StringTables;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Test
	public void theStringTableLoadsFromTheAssetAndNamesTheStore() {
		Host host = new Host();
		StringTables.load();
		// the "off" sentinel of the ad and purchase configs, and the unit keys after it
		assertEquals("off", StringTables.values[5]);
		assertEquals("rewarded", StringTables.values[61]);
		assertFalse(AppUtil.isStoreInstalled(host.activity));

		PackageInfo store = new PackageInfo();
		store.packageName = StringTables.values[36];
		shadowOf(host.activity.getPackageManager()).installPackage(store);
		assertTrue(AppUtil.isStoreInstalled(host.activity));
		assertTrue(AppUtil.isBlocked(host.activity, StringTables.values[36]));
		assertFalse(AppUtil.isBlocked(host.activity, "com.example.other"));
	}
}
