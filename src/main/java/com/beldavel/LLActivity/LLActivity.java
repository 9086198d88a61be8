/*
 * Hosts the game screen and passes its activity results and lifecycle calls on to every registered
 * listener, in the order they were added. onCreate stores the instance in selfInstance, which
 * AppHost reads for permission checks and requests. Permission answers go only to AppHost, never
 * to the listeners. The listener list is static, so registrations outlive a recreated activity and
 * are never removed.
 */
package com.beldavel.LLActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldavel.LLActivity.util.LLInterfaces;

import org.galvivo.foundation.apphost.AppHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. Unity draws here; the plug-ins register with AddHandler to receive its
 * results and lifecycle calls.
 */
public class LLActivity extends Activity {

	/**
	 * Null until the first onCreate runs; each later onCreate, such as after recreation, replaces
	 * it with the newest instance.
	 */
	public static LLActivity selfInstance;

	// Static, because the plug-in singletons register once while the activity may be recreated.
	private static final List<LLInterfaces.ILLActivityListener> _handlers = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfInstance = this;
	}

	public void AddHandler(LLInterfaces.ILLActivityListener handler) {
		// Adds without a duplicate check, so a listener added twice is called twice for each
		// event.
		_handlers.add(handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (LLInterfaces.ILLActivityListener handler : _handlers) {
			// Every listener is called whatever the others return; the boolean each returns is
			// ignored.
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Routes the answer to AppHost, which finds the waiting handler by request code; the
		// listeners never see it.
		AppHost.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (LLInterfaces.ILLActivityListener handler : _handlers) {
			handler.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (LLInterfaces.ILLActivityListener handler : _handlers) {
			handler.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LLInterfaces.ILLActivityListener handler : _handlers) {
			handler.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LLInterfaces.ILLActivityListener handler : _handlers) {
			handler.onDestroy();
		}
	}
}
