/*
 * Checks PermissionsService against a running LLActivity, so its calls reach the activity through
 * AppHost. The answer helper plays the system's reply to the last dialog through the activity's
 * dispatch method. The tests cover status mapping, the single, three-argument and JSON request
 * forms, rationale, the pre-API-23 path and null callbacks. Tests that lower SDK_INT rely on the
 * @After method to set it back.
 */
package org.galvivo.foundation.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldavel.LLActivity.LLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsServiceTest {

    /**
     * Two permissions, so a granted one can be told from one that was never granted.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * Raw system results, as opposed to the PERMISSION_STATUS_* values the service reports.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private LLActivity activity;
    /**
     * Collects whatever each callback receives, in the order of arrival.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void startGame() {
        // Creating the activity sets selfInstance, which every service call needs.
        activity = Robolectric.setupActivity(LLActivity.class);
    }

    @After
    public void restoreSdk() {
        // Sets SDK_INT back to 35 so the value 22 from a test does not carry into later ones.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Plays the user's answer to the last permission dialog, as the system hands it back. */
    private void answer(int... grantResults) {
        // Answers the most recent request, using its own request code, so AppHost finds the
        // handler parked for it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults);
        // The hidden dispatch method is reached by reflection, so the answer travels through
        // LLActivity just as the system's would.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void checkPermissionTellsGrantedFromNotGranted() {
        shadowOf(activity).grantPermissions(CAMERA);
        assertEquals(PermissionsService.PERMISSION_STATUS_GRANTED, PermissionsService.checkPermission(CAMERA));
        // A permission that was never granted reads as unauthorized, not denied.
        assertEquals(PermissionsService.PERMISSION_STATUS_UNAUTHORIZED, PermissionsService.checkPermission(MIC));
    }

    @Test
    public void requestPermissionReportsGrantedAndDenied() {
        PermissionsService.requestPermission(CAMERA, received::add);
        // The single form puts just one name in the dialog.
        assertArrayEquals(new String[] { CAMERA }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(GRANTED);
        PermissionsService.requestPermission(MIC, received::add);
        answer(DENIED);
        // One status per request arrives, in answer order: granted, then denied.
        assertEquals(List.of(PermissionsService.PERMISSION_STATUS_GRANTED, PermissionsService.PERMISSION_STATUS_DENIED),
                received);
    }

    @Test
    public void requestPermissionsHandsOnNamesGrantResultsAndStatuses() {
        String[] names = { CAMERA, MIC };
        // The cast picks the overload that takes the names, the raw results and the statuses.
        PermissionsService.requestPermissions(names, (RequestPermissionsCallback) (permissions, grantResults, results) -> {
            received.add(permissions);
            received.add(grantResults);
            received.add(results);
        });
        answer(DENIED, GRANTED);
        assertArrayEquals(names, (String[]) received.get(0));
        // Raw results are passed on unchanged, and statuses are mapped index by index.
        assertArrayEquals(new int[] { DENIED, GRANTED }, (int[]) received.get(1));
        assertArrayEquals(new int[] { PermissionsService.PERMISSION_STATUS_DENIED, PermissionsService.PERMISSION_STATUS_GRANTED },
                (int[]) received.get(2));
    }

    @Test
    public void requestPermissionsAsJsonHasOneMemberPerName() {
        PermissionsService.requestPermissions(new String[] { CAMERA, MIC }, received::add);
        answer(GRANTED, DENIED);
        // The JSON form has one member per name, in request order, with each value being that
        // name's status.
        assertEquals(List.of("{\"" + CAMERA + "\":1,\"" + MIC + "\":2}"), received);
    }

    @Test
    public void rationaleComesFromTheActivity() {
        // Rationale comes from the activity's package manager; a name with nothing set reads
        // false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(PermissionsService.shouldShowRequestPermissionRationale(CAMERA));
        assertFalse(PermissionsService.shouldShowRequestPermissionRationale(MIC));
    }

    @Test
    public void belowApi23RequestsAndChecksAreGranted() {
        // Below API 23 no dialog is shown: the request is answered at once as granted, and no
        // request is recorded.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        shadowOf(activity).grantPermissions(CAMERA);
        PermissionsService.requestPermission(MIC, received::add);
        assertEquals(List.of(PermissionsService.PERMISSION_STATUS_GRANTED), received);
        assertEquals(PermissionsService.PERMISSION_STATUS_GRANTED, PermissionsService.checkPermission(CAMERA));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void nullCallbacksAreNoCrash() {
        // With null callbacks, answers are still delivered and dropped without a crash, including
        // on the pre-API-23 path.
        PermissionsService.requestPermission(CAMERA, null);
        answer(GRANTED);
        PermissionsService.requestPermissions(new String[] { MIC }, (RequestPermissionsCallback) null);
        answer(DENIED);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        PermissionsService.requestPermissions(new String[] { MIC }, (RequestPermissionsCallback) null);
    }
}
