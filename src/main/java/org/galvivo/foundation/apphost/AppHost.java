/*
 * Connects the permission code to the running activity through LLActivity.selfInstance, so every
 * call here needs that activity to exist. requestPermissions gives each request a new code and
 * parks its handler in a map. onRequestPermissionsResult, called from LLActivity, takes that
 * handler out and passes the answer on. The invokeUnityCallback overloads skip a null callback;
 * the JSON one sends the object as text.
 */
package org.galvivo.foundation.apphost;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldavel.LLActivity.LLActivity;
import com.google.gson.JsonObject;

import org.galvivo.foundation.callbacks.UnityInt32Callback;
import org.galvivo.foundation.callbacks.UnityJsonCallback;
import org.galvivo.foundation.permissions.PermissionsResultHandler;
import org.galvivo.foundation.permissions.PermissionsService;

import java.util.HashMap;
import java.util.Map;

/**
 * The foundation's link to the running activity, {@link LLActivity#selfInstance}, and to Unity's
 * callbacks.
 */
public final class AppHost {

    /**
     * Holds one handler per request still waiting for its answer, keyed by request code.
     */
    private static final Map<Integer, PermissionsResultHandler> pendingRequests = new HashMap<>();
    /**
     * Each request takes the current value and then increments it, so the first request uses 7300
     * and the second 7301.
     */
    private static int nextRequestCode = 7300;

    private AppHost() {
    }

    public static int checkSelfPermission(@NonNull String permissionName) {
        // Any result other than granted is reported as unauthorized, not denied; denied only
        // appears in answers mapped by PermissionsResultHandler.
        return LLActivity.selfInstance.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED
                ? PermissionsService.PERMISSION_STATUS_GRANTED
                : PermissionsService.PERMISSION_STATUS_UNAUTHORIZED;
    }

    public static boolean shouldShowRequestPermissionRationale(@NonNull String permissionName) {
        return LLActivity.selfInstance.shouldShowRequestPermissionRationale(permissionName);
    }

    /** Asks the activity; LLActivity hands the answer to {@link #onRequestPermissionsResult}. */
    public static void requestPermissions(@NonNull String[] permissionNames, @NonNull PermissionsResultHandler handler) {
        int requestCode = nextRequestCode++;
        pendingRequests.put(requestCode, handler);
        LLActivity.selfInstance.requestPermissions(permissionNames, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means each code is answered at most once; an unknown or repeated code
        // finds no handler and is dropped.
        PermissionsResultHandler handler = pendingRequests.remove(requestCode);
        if (handler != null) {
            handler.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    public static void invokeUnityCallback(@Nullable UnityInt32Callback callback, int value) {
        if (callback != null) {
            callback.onInvoke(value);
        }
    }

    public static void invokeUnityCallback(@Nullable UnityJsonCallback callback, @NonNull JsonObject value) {
        if (callback != null) {
            // The JSON object reaches Unity as its serialized text.
            callback.onInvoke(value.toString());
        }
    }
}
