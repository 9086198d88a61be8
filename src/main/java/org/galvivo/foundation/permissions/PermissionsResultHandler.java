/*
 * Maps each raw grant result to a status value: granted becomes PERMISSION_STATUS_GRANTED and
 * anything else becomes PERMISSION_STATUS_DENIED. It then passes the names, the raw results and
 * the mapped array to the callback in one call. With a null callback the answer is dropped and no
 * mapping is done.
 */
package org.galvivo.foundation.permissions;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns the grant results of a permission request into {@code PERMISSION_STATUS_*} values and
 * hands both to its callback.
 */
public final class PermissionsResultHandler {

    @Nullable
    private final RequestPermissionsCallback callback;

    public PermissionsResultHandler(@Nullable RequestPermissionsCallback callback) {
        this.callback = callback;
    }

    public void onRequestPermissionsResult(@NonNull String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        // The mapped array is as long as grantResults and keeps its order, so [GRANTED, DENIED]
        // becomes [STATUS_GRANTED, STATUS_DENIED].
        int[] results = new int[grantResults.length];
        for (int i = 0; i < grantResults.length; ++i) {
            results[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? PermissionsService.PERMISSION_STATUS_GRANTED
                    : PermissionsService.PERMISSION_STATUS_DENIED;
        }
        // The raw grantResults are passed unchanged beside the mapped array.
        callback.onComplete(permissions, grantResults, results);
    }
}
