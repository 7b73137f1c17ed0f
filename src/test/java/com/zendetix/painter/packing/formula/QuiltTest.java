/*
 * Opens the Quilt activity with a store link and an image path as extras. Tapping the image must
 * start the store with the link extended by a suffix and the package name, and the close view must
 * finish the activity.
 */
package com.zendetix.painter.packing.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.hose.Cotton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.graphics.StringTables;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class QuiltTest {

	@Test
	public void theImageOpensTheStorePageAndCloseFinishes() {
		new Host(); // the string table
		PackageInfo store = new PackageInfo();
		store.packageName = StringTables.values[36];
		// The package named by StringTables.values[36] is installed before the activity starts, so
		// it is present when the click's intent is resolved.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Quilt.class)
				.putExtra(StringTables.values[21], "market://details?id=com.example.skyracer")
				.putExtra(StringTables.values[22], "/missing.png");
		Quilt quilt = Robolectric.buildActivity(Quilt.class, intent).setup().get();

		quilt.findViewById(Cotton.quiltImage).performClick();
		Intent open = shadowOf(quilt).getNextStartedActivity();
		// The expected data is the link, then StringTables.values[35], then the package name,
		// joined with nothing between them.
		assertEquals("market://details?id=com.example.skyracer" + StringTables.values[35] + quilt.getPackageName(),
				open.getDataString());
		// The started component must be the class named by StringTables.values[37].
		assertEquals(StringTables.values[37], open.getComponent().getClassName());

		quilt.findViewById(Cotton.quiltClose).performClick();
		assertTrue(quilt.isFinishing());
	}
}
