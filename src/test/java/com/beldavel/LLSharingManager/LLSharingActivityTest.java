/*
 * Checks the sharing screen on its own, built from an intent that carries the message. Before each
 * test, three apps that take shared plain text are registered and one is made the default SMS app.
 * The tests cover which apps appear in the grid, what a cell tap starts and how the screen
 * finishes, and the background tap.
 */
package com.beldavel.LLSharingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LLSharingActivityTest {

	private LLSharingActivity activity;
	private GridView grid;

	@Before
	public void installAppsAndOpenScreen() throws Exception {
		installShareTarget("com.whatsapp", "WhatsApp");
		installShareTarget("com.example.sms", "Messages");
		installShareTarget("com.example.notes", "Notes");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");

		// The text arrives in the "message" extra, already joined with a newline.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LLSharingActivity.class)
				.putExtra("message", "m1\nm2");
		activity = Robolectric.buildActivity(LLSharingActivity.class, intent).setup().get();
		grid = activity.findViewById(R.id.gridView);
	}

	/**
	 * Registers a .Share component whose VIEW-less filter accepts plain text sent with the DEFAULT
	 * category.
	 */
	private static void installShareTarget(String packageName, String label) throws Exception {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Share");
		ActivityInfo info = packageManager.addActivityIfNotPresent(component);
		info.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	/**
	 * Builds a new cell view for the position and reads its name text, so it reflects the adapter
	 * and not the views on screen.
	 */
	private String label(int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.appNameText)).getText().toString();
	}

	@Test
	public void gridHoldsOnlyListedAppsAndDefaultSms() {
		// Three apps match, but only the listed app and the default SMS app are kept; the notes
		// app is left out.
		assertEquals(2, grid.getAdapter().getCount());
		// Compared as a set because the order of the two cells is not fixed.
		assertEquals(Set.of("WhatsApp", "Messages"), Set.of(label(0), label(1)));
	}

	@Test
	public void tapSharesThroughTheAppThenFinishesOk() {
		// Finds whichever position holds the com.whatsapp target so the tap does not depend on
		// grid order.
		int position = label(0).equals("WhatsApp") ? 0 : 1;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		// The screen starts the app with request code 5201, while the game starts the screen with
		// 5200, as LLSharingManagerTest expects.
		assertEquals(5201, started.requestCode);
		assertEquals(Intent.ACTION_SEND, started.intent.getAction());
		// The message is sent as EXTRA_TEXT to the tapped app's exact component.
		assertEquals("m1\nm2", started.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Share"), started.intent.getComponent());

		// The target answers CANCELED, yet the screen still finishes OK, so a tap counts as shared
		// whatever the app returns.
		shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundTapFinishesCanceled() {
		activity.findViewById(R.id.sharingBackground).performClick();
		// Tapping outside the grid finishes with CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
