/*
 * Checks LLSharingManager against a running LLActivity. The lists record the values that the
 * share, open and dismiss callbacks receive. Share must start the sharing screen for result and
 * turn its OK or CANCELED result into the share or dismiss callback. A byte message must be
 * decoded and joined like a string one. The profile-link call must go to the app when one is
 * installed, else to the web, and must not throw when nothing can open it.
 */
package com.beldavel.LLSharingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.beldavel.LLActivity.LLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLSharingManagerTest {

	private Intent launch;
	private LLActivity activity;
	/**
	 * Each callback appends its value, so a list shows both how often and with what it fired.
	 */
	private final List<Object> shared = new ArrayList<>();
	private final List<Object> opened = new ArrayList<>();
	private final List<Object> dismissed = new ArrayList<>();

	@Before
	public void startGame() {
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		activity = Robolectric.buildActivity(LLActivity.class, launch).setup().get();
		// Init runs after the activity exists, so selfInstance is already set.
		LLSharingManager.LLSharingManagerInit();
	}

	@Test
	public void launcherStartsLLActivity() {
		assertEquals(LLActivity.class.getName(), launch.getComponent().getClassName());
		// Setup through the launcher intent is what sets selfInstance.
		assertSame(activity, LLActivity.selfInstance);
	}

	@Test
	public void shareOpensScreenAndOkFiresShare() {
		ShadowActivity shadow = shadowOf(activity);
		LLSharingManager.LLSharingManagerShare(shared::add,
				value -> opened.add(shadow.peekNextStartedActivityForResult() == null ? value : "late"),
				dismissed::add, "m1", "m2");
		assertEquals(List.of(true), opened);

		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		// 5200 is the request code the game uses for the screen; the screen itself uses 5201.
		assertEquals(5200, started.requestCode);
		assertEquals(LLSharingActivity.class.getName(), started.intent.getComponent().getClassName());
		// The two messages are joined with a newline.
		assertEquals("m1\nm2", started.intent.getStringExtra("message"));

		// An OK result fires share once with an empty string and leaves dismiss alone.
		shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(List.of(""), shared);
		assertTrue(dismissed.isEmpty());
	}

	@Test
	public void canceledScreenFiresDismiss() {
		LLSharingManager.LLSharingManagerShare(shared::add, opened::add, dismissed::add, "m1", "m2");
		ShadowActivity shadow = shadowOf(activity);
		// A CANCELED result fires dismiss with an empty string and never share.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(""), dismissed);
		assertTrue(shared.isEmpty());
	}

	@Test
	public void byteMessageIsDecodedAsBigEndianUtf16() {
		// The assertion below fixes what these big-endian UTF-16 bytes must decode to.
		byte[] hi = {0x00, 0x48, 0x00, 0x69};
		LLSharingManager.LLSharingManagerShare(shared::add, opened::add, dismissed::add, hi, "m2");
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("Hi\nm2", started.getStringExtra("message"));
		// A second lookup finds nothing, so the byte call starts exactly one screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void instagramOpensTheAppWhenInstalled() {
		ComponentName app = new ComponentName("com.instagram.android", "com.instagram.android.Main");
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		// Registers an app whose VIEW filter matches http links on the profile host, so the link
		// can resolve to it.
		packageManager.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataAuthority("instagram.com", null);
		packageManager.addIntentFilterForActivity(app, filter);

		// A full https link with a trailing slash is cut to the page name and rebuilt as an http
		// link with the "_u/" prefix, aimed at the app's package.
		LLSharingManager.LLSharingOpenInstagramLink("https://instagram.com/bowmasters/");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://instagram.com/_u/bowmasters", started.getDataString());
		assertEquals("com.instagram.android", started.getPackage());
	}

	@Test
	public void instagramFallsBackToTheWebOrOnlyLogs() {
		// With no app installed, the bare page name with a trailing slash becomes a plain web link
		// with no package set.
		LLSharingManager.LLSharingOpenInstagramLink("bowmasters/");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://instagram.com/bowmasters", started.getDataString());
		assertNull(started.getPackage());

		// With activity checks on, a start that no app can handle throws; the manager handles
		// this, nothing is recorded as started, and no exception reaches the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LLSharingManager.LLSharingOpenInstagramLink("bowmasters");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
