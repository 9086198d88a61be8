package org.galvivo.foundation.permissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import org.galvivo.foundation.apphost.AppHost;
import org.galvivo.foundation.callbacks.UnityInt32Callback;
import org.galvivo.foundation.callbacks.UnityJsonCallback;

public final class PermissionsService {

    /** Permission not granted. */
    public static final int PERMISSION_STATUS_UNAUTHORIZED = 0;

    /** Permission granted. */
    public static final int PERMISSION_STATUS_GRANTED = 1;

    /** Permission denied. */
    public static final int PERMISSION_STATUS_DENIED = 2;

    /**
     * Check the current status of a permission.
     *
     * The result of this method is delivered synchronously.
     *
     * @param permissionName Name of permission to check.
     * @return A {@code PERMISSION_STATUS_*} value.
     */
    public static int checkPermission(@NonNull String permissionName) {
        // Below API 23 permissions are granted at install time, as requestPermissions reports on
        // the same versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PERMISSION_STATUS_GRANTED;
        }
        return AppHost.checkSelfPermission(permissionName);
    }

    /**
     * Request authorization for a permission.
     *
     * The callback will be invoked with one parameter of type {@code int} for
     * the result status (refer to {@code PERMISSION_STATUS_*}).
     *
     * @param permissionName Name of permission to request.
     * @param callback Unity callback to be called when the request completes.
     */
    public static void requestPermission(
            @NonNull String permissionName,
            @Nullable UnityInt32Callback callback) {

        // A single name is wrapped in an array to reuse the multi-permission path and its pre-M
        // handling.
        String[] permissions = new String[] { permissionName };
        requestPermissions(permissions, new RequestPermissionsCallback() {
            @Override
            public void onComplete(
                    @NonNull String[] permissions,
                    int[] grantResults,
                    int result[]) {
                // The request held exactly one name, so index 0 is its only status.
                AppHost.invokeUnityCallback(callback, result[0]);
            }
        });
    }

    /**
     * Request authorization for multiple permissions.
     *
     * A callback is invoked with three parameters: a {@code string[]} for the
     * permission names, an {@code int[]} for the grant results and an
     * {@code int[]} for the status code for each permission
     * (refer to {@code PERMISSION_STATUS_*}).
     *
     * @param permissionNames Names of permissions to request.
     * @param callback Java callback to be called when the request completes.
     */
    public static void requestPermissions(
            @NonNull String[] permissionNames,
            @Nullable RequestPermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the result arrives later through PermissionsResultHandler, which
            // receives the callback even when it is null.
            AppHost.requestPermissions(
                    permissionNames,
                    new PermissionsResultHandler(callback));
        } else {
            // With no runtime dialog and no callback there is nothing to do or report.
            if (callback == null) {
                return;
            }
            int grantResults[] = new int[permissionNames.length];
            int results[] = new int[permissionNames.length];
            for (int i = 0; i < permissionNames.length; ++i) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
                // Below API 23 permissions are granted at install time, so every requested name is
                // reported as granted, in both arrays, parallel to permissionNames.
                results[i] = PERMISSION_STATUS_GRANTED;
            }
            // This runs synchronously, before requestPermissions returns. An empty array still
            // invokes the callback, with empty arrays.
            callback.onComplete(permissionNames, grantResults, results);
        }
    }

    /**
     * Returns {@code true} if the app should display rationale for a requested
     * permission.
     *
     * @param permissionName Name of permission that was requested.
     */
    public static boolean shouldShowRequestPermissionRationale(
            @NonNull String permissionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppHost.shouldShowRequestPermissionRationale(permissionName);
        }
        // In older versions of Android permission is either granted or denied.
        // Hence it is impossible to show a rationale.
        return false;
    }

    /**
     * Request authorization for multiple permissions.
     *
     * A callback is invoked with one parameter of type {@code JsonObject} with a
     * member for each requested permission.  The member name is the name of a
     * permission, the value is the status code for that permission
     * (refer to {@code PERMISSION_STATUS_*}).
     *
     * @param permissionNames Names of permissions to request.
     * @param callback Unity callback to be called when the request completes.
     */
    public static void requestPermissions(
            @NonNull String[] permissionNames,
            @Nullable UnityJsonCallback callback) {
        requestPermissions(permissionNames, new RequestPermissionsCallback() {
            @Override
            public void onComplete(
                    @NonNull String[] permissions,
                    int[] grantResults,
                    int results[]) {
                JsonObject resultObj = new JsonObject();
                for (int i = 0; i < permissions.length; ++i) {
                    // A name requested twice keeps only the status of its last occurrence, because
                    // addProperty replaces an existing member. An empty request yields an empty
                    // object.
                    resultObj.addProperty(permissions[i], results[i]);
                }
                AppHost.invokeUnityCallback(callback, resultObj);
            }
        });
    }
}
