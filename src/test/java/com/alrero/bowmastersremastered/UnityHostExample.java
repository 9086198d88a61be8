/*
 * Drives the whole plug-in flow under Robolectric and prints each step. It registers fake apps,
 * starts LLActivity from the launcher intent, and shares twice: once by tapping a grid cell and
 * once by tapping the background. It then opens a profile link, checks each permission, and
 * requests permissions twice, answering allow and then deny. Robolectric does not start activities
 * by itself, so each started intent is read from the shadow and built by hand. Each result is then
 * fed back to the activity that asked for it.
 */
package com.alrero.bowmastersremastered;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLSharingManager.LLSharingActivity;
import com.beldavel.LLSharingManager.LLSharingManager;
import com.beldavel.LLSharingManager.R;

import org.galvivo.foundation.permissions.PermissionsService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's Unity side, which is not rebuilt: it makes the static calls that Unity
 * makes and plays the device (installed apps, the user's taps and answers). Started by the
 * README's command; input comes from -Dmessage1, -Dmessage2, -Dpage and -Dpermissions.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Each input has a default, so the run works with no -D properties.
		String message1 = System.getProperty("message1", "Hi");
		String message2 = System.getProperty("message2", "Beat my score!");
		String page = System.getProperty("page", "bowmasters");
		// Names are split on commas, and the first one is used on its own for the single request
		// below.
		String[] permissions = System.getProperty("permissions", "android.permission.CAMERA,android.permission.RECORD_AUDIO").split(",");

		// Three apps accept shared plain text, but LLSharingActivityTest expects only the listed
		// app and the default SMS app in the grid, so the third acts as a filter check.
		install("com.whatsapp", "WhatsApp", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		install("com.example.sms", "Messages", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		install("com.example.notes", "Notes", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		// Setting the default SMS package is what lets the messages app appear in the grid.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
		// A VIEW filter for http on that host lets the profile link resolve to an installed app.
		IntentFilter instagram = new IntentFilter(Intent.ACTION_VIEW);
		instagram.addDataScheme("http");
		instagram.addDataAuthority("instagram.com", null);
		install("com.instagram.android", "Instagram", instagram);

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Uses the manifest's launcher entry, so the activity started here is whatever the
		// manifest declares; LLSharingManagerTest expects it to be LLActivity.
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start and resume, so selfInstance is set before any plug-in call.
		LLActivity game = Robolectric.buildActivity(LLActivity.class, launch).setup().get();
		ShadowActivity gameShadow = shadowOf(game);
		System.out.println("started " + launch.getComponent().getClassName());

		ILLLibSetCallback share = v -> System.out.println("share callback: \"" + v + "\"");
		ILLLibSetCallback open = v -> System.out.println("open callback: " + v);
		ILLLibSetCallback dismiss = v -> System.out.println("dismiss callback: \"" + v + "\"");
		// Init is called before any Share call, as in LLSharingManagerTest.
		LLSharingManager.LLSharingManagerInit();
		LLSharingManager.LLSharingManagerShare(share, open, dismiss, message1, message2);
		// Share starts the sharing screen for result from the game; the intent is echoed and
		// reused to build that screen.
		Intent screenIntent = printStarted(gameShadow.getNextStartedActivityForResult().intent);
		LLSharingActivity screen = Robolectric.buildActivity(LLSharingActivity.class, screenIntent).setup().get();
		GridView grid = screen.findViewById(R.id.gridView);
		// Grid order is not fixed, so the cells are printed by position rather than assumed.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.appNameText);
			System.out.println("grid cell " + i + ": " + name.getText());
		}
		System.out.println("user taps cell 0");
		// Clicks position 0 with no view; the screen starts the chosen app for result.
		grid.performItemClick(null, 0, 0);
		Intent target = printStarted(shadowOf(screen).getNextStartedActivityForResult().intent);
		// The target app answers OK; LLSharingActivityTest shows the screen finishes OK whatever
		// the target returns.
		shadowOf(screen).receiveResult(target, Activity.RESULT_OK, null);
		// Passes the screen's result code back to the game under the screen's intent, which fires
		// the share or dismiss callback.
		gameShadow.receiveResult(screenIntent, shadowOf(screen).getResultCode(), null);

		// The byte overload gets the first message as UTF-16BE bytes, which the manager decodes
		// back into text.
		LLSharingManager.LLSharingManagerShare(share, open, dismiss,
				message1.getBytes(StandardCharsets.UTF_16BE), message2);
		screenIntent = printStarted(gameShadow.getNextStartedActivityForResult().intent);
		screen = Robolectric.buildActivity(LLSharingActivity.class, screenIntent).setup().get();
		System.out.println("user taps the background");
		// A background tap finishes the screen canceled, so the game fires dismiss.
		screen.findViewById(R.id.sharingBackground).performClick();
		gameShadow.receiveResult(screenIntent, shadowOf(screen).getResultCode(), null);

		LLSharingManager.LLSharingOpenInstagramLink(page);
		// The link is started with startActivity, not for result, so it is read with
		// getNextStartedActivity.
		printStarted(gameShadow.getNextStartedActivity());

		for (String name : permissions) {
			System.out.println("checkPermission " + name + ": " + PermissionsService.checkPermission(name));
			System.out.println("shouldShowRequestPermissionRationale " + name + ": "
					+ PermissionsService.shouldShowRequestPermissionRationale(name));
		}
		// Asks only for the first name; answer then grants it.
		PermissionsService.requestPermission(permissions[0], v -> System.out.println("requestPermission callback: " + v));
		answer(game, PackageManager.PERMISSION_GRANTED);
		PermissionsService.requestPermissions(permissions, json -> System.out.println("requestPermissions callback: " + json));
		// Every requested name is denied, so the JSON callback reports each one as denied.
		answer(game, PackageManager.PERMISSION_DENIED);
	}

	private static void install(String packageName, String label, IntentFilter filter) {
		// Each fake app gets a single component named after its package.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
		// Implicit intents only resolve to filters with the DEFAULT category, so without it the
		// app would not be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(component, filter);
	}

	private static Intent printStarted(Intent intent) {
		System.out.println("started intent: " + intent + " data=" + intent.getDataString() + " extras=" + intent.getExtras());
		return intent;
	}

	/** The user answers the last permission dialog with the same result for every name. */
	private static void answer(Activity activity, int grantResult) {
		// Relies on a request having been made; it answers whatever request came last.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, grantResult);
		System.out.println("user answers " + (grantResult == PackageManager.PERMISSION_GRANTED ? "allow" : "deny"));
		Intent data = new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// Calls the activity's hidden dispatch method by reflection with the request's own code,
		// so LLActivity passes the answer to AppHost and the code matches a waiting handler.
		ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
	}
}
