package org.galvivo.foundation.callbacks;

/** Implemented on the Unity side; receives one {@code int}. */
public interface UnityInt32Callback {
    void onInvoke(int value);
}
