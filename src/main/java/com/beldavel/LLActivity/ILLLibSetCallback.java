package com.beldavel.LLActivity;

/**
 * Implemented on the Unity side; receives the values that the Java plug-ins report back.
 */
public interface ILLLibSetCallback {
	void OnCallback(Object value);
}
