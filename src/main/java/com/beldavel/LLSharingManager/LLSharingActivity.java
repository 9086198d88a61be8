/*
 * Shows a full-screen grid of apps that can receive the "message" extra as plain text, limited to
 * the default SMS app and the package names in the app_names string array. Tapping a cell sets
 * _isAppSelected and launches that app's explicit send intent for a result. When that result comes
 * back, the activity reports RESULT_OK or RESULT_CANCELED from the flag and finishes. Tapping the
 * background finishes with no result set. The grid adapter reads the static instance to reach the
 * package manager, so onCreate assigns it before the adapter is attached.
 */
package com.beldavel.LLSharingManager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LLSharingActivity extends AppCompatActivity {

	/**
	 * Holds the most recently created activity; LLSharingGridAdapter.getView calls its
	 * getPackageManager for every cell.
	 */
	public static LLSharingActivity instance;
	/**
	 * Static so that LLSharingManager can reset it to false before launching this activity; the
	 * click handler then sets it to true.
	 */
	public static boolean _isAppSelected;
	public final String TAG = "LLSharingActivity";
	GridView _gridView;
	Intent []_intents = null;
	String _textToShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.llsharingactivity_layout);

		instance = this;

		_gridView = findViewById(R.id.gridView);

		// Must be read before GetSharingIntents runs, because every built intent copies this text;
		// if the extra is absent, EXTRA_TEXT is null.
		_textToShare = getIntent().getStringExtra("message");

		_intents = GetSharingIntents();

		//hide top bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LLSharingGridAdapter llSharingGridAdapter = new LLSharingGridAdapter(this, _intents);
		_gridView.setAdapter(llSharingGridAdapter);

		_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position,
									final long id) {
				// The flag is set before the launch, and onActivityResult reads it, so any return
				// from the chosen app is reported as RESULT_OK.
				_isAppSelected = true;
				LLSharingActivity activity = LLSharingActivity.this;
				// position indexes the same array the adapter draws, so the cell order matches the
				// intent order; 5201 must equal the code checked in onActivityResult.
				safedk_LLSharingActivity_startActivityForResult(activity,
						activity._intents[position], 5201);

			}
		});

		final RelativeLayout relativeLayout = findViewById(R.id.sharingBackground);

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	// Logs the call and skips a null intent
	private static void safedk_LLSharingActivity_startActivityForResult(LLSharingActivity activity,
			Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/beldavel/LLSharingManager/LLSharingActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for other request codes leave the activity open.
		if (requestCode == 5201)
		{
			if (_isAppSelected)
			{
				setResult(RESULT_OK);
			}
			else
			{
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	/**
	 * Asks the package manager for every activity that handles ACTION_SEND with text/plain, and
	 * keeps those whose package is the default SMS app or is listed in app_names. A package with
	 * two matching activities yields two cells; no matches yields an empty array and an empty
	 * grid.
	 */
	public Intent[] GetSharingIntents()
	{
		List<String> referenceShareList = new ArrayList<String>();
		final PackageManager packageManager = getPackageManager();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, _textToShare);
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);

		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		referenceShareList.add(Telephony.Sms.getDefaultSmsPackage(this));
		String []appNames = getResources().getStringArray(R.array.app_names);

		referenceShareList.addAll(Arrays.asList(appNames));

		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo resolveInfo = resInfo.get(i);
			String packageName = resolveInfo.activityInfo.packageName;
			// This is an exact string match on the package name.
			if (referenceShareList.contains(packageName)) {
				Intent intent = new Intent();
				// An explicit component makes the launch open this activity directly instead of
				// resolving the intent again.
				intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
				intent.setType("text/plain");
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, _textToShare);
				targetedShareIntents.add(intent);
			}
		}

		return targetedShareIntents.toArray(new Intent[targetedShareIntents.size()]);
	}

}
