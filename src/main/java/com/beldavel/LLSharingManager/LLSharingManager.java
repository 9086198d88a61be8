/*
 * Static entry points delegate to a lazily created singleton that opens LLSharingActivity to share
 * text, or opens an Instagram profile. share wraps three callbacks, fires the open callback at
 * once, joins the two messages, and starts the sharing activity from LLActivity.selfInstance with
 * request code 5200. The constructor registers _activityListener with that same activity. When the
 * result arrives, the listener maps RESULT_OK to the share callback and RESULT_CANCELED to the
 * dismiss callback. The callbacks live in shared fields, so a second share started before the
 * first result replaces them. LLActivity.selfInstance must exist before the first call to any
 * entry point.
 */
package com.beldavel.LLSharingManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.safedk.android.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class LLSharingManager {

	//region Singleton
	private static class Singleton {
		/**
		 * The holder class is initialized by the JVM on the first getInstance call, so the
		 * constructor runs once, at first use.
		 */
		private static final LLSharingManager instance = new LLSharingManager();

		private static LLSharingManager getInstance() {
			return instance;
		}
	}

	private static LLSharingManager getInstance() {
		return LLSharingManager.Singleton.getInstance();
	}

	private BeldaVelCallbackProxy _callbackOpen;
	private BeldaVelCallbackProxy _callbackDismiss;
	private BeldaVelCallbackProxy _callbackShare;
	//endregion

	//region Constructor
	private LLSharingManager() {
		LLCustomDebug.logDebug(TAG, "Start LLSharingManager");
		// Instance field initializers, including _activityListener further down, run before this
		// body, so the listener registered here is not null.
		LLActivity.selfInstance.AddHandler(_activityListener);
	}
	//endregion

	//region Public Functions
	public static void LLSharingManagerShare(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen,
											 ILLLibSetCallback callbackDismiss, String message1, String message2)
	{
		LLSharingManager.getInstance().share(callbackShare, callbackOpen, callbackDismiss, message1, message2);
	}

	public static void LLSharingManagerShare(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen,
											 ILLLibSetCallback callbackDismiss, byte[] message1, String message2)
	{
		LLSharingManager.getInstance().share(callbackShare, callbackOpen, callbackDismiss, message1, message2);
	}

	public static void LLSharingOpenInstagramLink(String profilePage)
	{
		LLSharingManager.getInstance().openInstagramLink(profilePage);
	}

	/**
	 * Its only effect beyond logging is to create the singleton, which registers the result
	 * listener before any share.
	 */
	public static void LLSharingManagerInit()
	{
		LLSharingManager.getInstance().initialize();
	}

	// Logs the call and skips a null intent
	public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent,
			int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// Logs the call and skips a null intent
	public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
	//endregion

	//region Private Functions
	//*****************************************************************************************************************************
	private void initialize()
	{
		LLCustomDebug.logDebug(TAG, "LLSharingManager initialize");
	}

	private void share(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen,
					   ILLLibSetCallback callbackDismiss, String message1, String message2)
	{
		_callbackShare = new BeldaVelCallbackProxy(callbackShare, BeldaVelCallbackProxy.HandlerMode.SaveThread);
		_callbackOpen = new BeldaVelCallbackProxy(callbackOpen, BeldaVelCallbackProxy.HandlerMode.SaveThread);
		_callbackDismiss = new BeldaVelCallbackProxy(callbackDismiss, BeldaVelCallbackProxy.HandlerMode.SaveThread);

		// The open callback fires with true before the sharing activity is even started.
		_callbackOpen.OnCallback(true);

		// For example, "Hi" and "see this" become "Hi", a line separator, then "see this"; a null
		// part is concatenated as the text "null".
		String textToShare = message1 + System.lineSeparator() + message2;

		Intent intent = new Intent(getCurrentActivity(), LLSharingActivity.class);

		intent.putExtra("message", textToShare);

		// Resetting the flag here keeps a true value from an earlier share from being reported as
		// this share's success.
		LLSharingActivity._isAppSelected = false;

		// 5200 must match the code that _activityListener.onActivityResult checks.
		safedk_Activity_startActivityForResult(getCurrentActivity(), intent, 5200);
	}

	private void share(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen,
					   ILLLibSetCallback callbackDismiss, byte[] message1, String message2)
	{
		// Java's UTF_16 decoder reads a byte order mark if there is one, and otherwise treats the
		// bytes as big-endian.
		share(callbackShare, callbackOpen, callbackDismiss, new String(message1, StandardCharsets.UTF_16), message2);
	}
	//*****************************************************************************************************************************
	//InstagramHandling Functions

	private void openInstagramLink(String profilePage)
	{
		// Both intents take only the last path segment: "a/b/" loses its trailing slash and yields
		// "b", exactly as "a/b" does. The app intent is tried first, and the plain web view is
		// used when no app activity matches.
		Intent intent = getInstagramIntent(profilePage);

		if (!isInstagramIntentAvailable(getCurrentActivity(), intent)) {
			if(profilePage.endsWith("/")){
				profilePage = profilePage.substring(0, profilePage.length() - 1);
			}
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://instagram.com/" + profilePage.substring(profilePage.lastIndexOf("/") + 1 )));
		}

		try {
			safedk_Activity_startActivity(getCurrentActivity(), intent);
		} catch (ActivityNotFoundException e) {
			// A failed launch is only logged, and no callback fires.
			LLCustomDebug.logDebug(LLSharingManager.class.getSimpleName(), e.getMessage());
		}
	}

	private boolean isInstagramIntentAvailable(Context ctx, Intent intent) {
		PackageManager packageManager = ctx.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
		// which is what startActivity needs to resolve an implicit intent.
		List<ResolveInfo> resolveInfo =
				packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	private Intent getInstagramIntent(String profilePage) {
		if(profilePage.endsWith("/")){
			profilePage = profilePage.substring(0, profilePage.length() - 1); //Remove last slash
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://instagram.com/_u/" + profilePage.substring(profilePage.lastIndexOf("/") + 1 ))); //Remove before slash
		// Restricting the intent to this package means the availability check finds nothing when
		// that app is not installed.
		intent.setPackage("com.instagram.android");
		return intent;
	}

	private Activity getCurrentActivity()
	{
		return LLActivity.selfInstance;
	}
	//*****************************************************************************************************************************
	//endregion

	private boolean _wasPaused;
	private static final String TAG = "LLSharingManager";

	private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
		@Override
		public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			// Result codes other than RESULT_OK and RESULT_CANCELED fire neither callback.
			if (requestCode == 5200) {
				if (resultCode == Activity.RESULT_OK) {
					//share success
					_callbackShare.OnCallback("");
				} else if (resultCode == Activity.RESULT_CANCELED) {
					//share cancel
					_callbackDismiss.OnCallback("");
				}
			}
			return false;
		}

		@Override
		public void onStop() {

		}

		@Override
		public void onResume() {
		}

		@Override
		public void onPause() {
			_wasPaused = true;
		}

		@Override
		public void onDestroy() {

		}
	};

	/**
	 * Returns the same listener instance that the constructor registered.
	 */
	public LLInterfaces.ILLActivityListener getActivityListener() {
		return _activityListener;
	}
}
