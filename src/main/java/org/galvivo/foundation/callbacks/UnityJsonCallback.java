package org.galvivo.foundation.callbacks;

/** Implemented on the Unity side; receives one JSON text. */
public interface UnityJsonCallback {
    void onInvoke(String json);
}
