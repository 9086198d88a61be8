package com.beldavel.LLActivity.util;

import android.os.Handler;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;

/**
 * Wraps a Unity callback. In SaveThread mode it remembers the Looper of the thread that created it
 * and delivers each value on that thread; a thread with no Looper gets the value at once.
 */
public class BeldaVelCallbackProxy {

	public enum HandlerMode {
		SaveThread
	}

	private final ILLLibSetCallback _callback;
	private final Handler _handler;

	public BeldaVelCallbackProxy(ILLLibSetCallback callback, HandlerMode mode) {
		_callback = callback;
		Looper looper = Looper.myLooper();
		_handler = looper == null ? null : new Handler(looper);
	}

	public void OnCallback(final Object value) {
		if (_handler == null || _handler.getLooper() == Looper.myLooper()) {
			_callback.OnCallback(value);
			return;
		}
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_callback.OnCallback(value);
			}
		});
	}
}
