/*
 * Checks the activity's dialogs and sharing through Robolectric shadows. A message dialog must
 * answer a listener with the pressed button, the exit dialog must finish the activity only on OK,
 * and sharing must start a chooser that wraps a text intent. Dialogs are posted to the main
 * looper, so each call is followed by idling it before the latest dialog is read.
 */
package com.zendetix.painter.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class EntryDialogsTest {

	@Test
	public void theMessageDialogAnswersWhichButtonWasPressed() {
		Host host = new Host();
		List<Object> answers = new ArrayList<>();
		// Collecting answers in a list also proves the listener is called exactly once.
		host.activity.onCallbackRequest("Save now?", "Save", answers::add);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		assertEquals("Save now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button must answer the integer 1 and close the dialog.
		assertEquals(List.of(1), answers);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theExitDialogClosesTheGameOnOk() {
		Host host = new Host();
		host.activity.onExitGame();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity.getString(R.string.TD114), shadowOf(dialog).getMessage().toString());
		// The activity is checked as not finishing before the click, so the finish can only come
		// from OK.
		assertFalse(host.activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void shareOpensAChooserWithTheTextBeforeTheStoreLink() {
		Host host = new Host();
		host.activity.onEvent("I reached level 3");
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the message followed by a space and a newline. It must end with the
		// store link built from this package name.
		assertTrue(text, text.startsWith("I reached level 3 \n"));
		assertTrue(text, text.endsWith("details?id=" + host.activity.getPackageName()));
	}
}
