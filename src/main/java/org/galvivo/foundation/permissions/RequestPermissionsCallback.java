/*
 * Receives the requested names, the system's raw grant results and their status values, all in
 * matching order.
 */
package org.galvivo.foundation.permissions;

import androidx.annotation.NonNull;

public interface RequestPermissionsCallback {
    void onComplete(@NonNull String[] permissions, int[] grantResults, int[] results);
}
