package com.beldavel.LLActivity.util;

import android.content.Intent;

public class LLInterfaces {

	/**
	 * Receives the calls that LLActivity hands on to the plug-ins registered with AddHandler.
	 */
	public interface ILLActivityListener {
		boolean onActivityResult(int requestCode, int resultCode, Intent data);

		void onStop();

		void onResume();

		void onPause();

		void onDestroy();
	}
}
