/*
 * Launches the main activity from a fresh harness and checks what the start does in three cases:
 * the permission request and then the account picker once permissions are granted, the rationale
 * dialog ahead of the request and the app finishing on a refusal, and the no-network dialog that
 * comes instead of the permission request. Robolectric's shadows record requested permissions,
 * started activities, dialogs and toasts, and the tests read them back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, its permission request and what follows a grant, a refusal or no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private AppHarness app;

  @Before
  public void setUp() throws Exception {
    app = new AppHarness();
  }

  @After
  public void tearDown() {
    app.stop();
  }

  @Test
  public void appStartsWithDrawerAsksPermissionsThenForAnAccount() {
    MainActivity activity = app.launch();
    assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
    Menu menu = app.drawer().getMenu();
    // The drawer's items in order; the size check catches an added or missing item.
    String[] titles = {"Projects", "Scan", "Beacons", "Settings", "Coming soon"};
    assertEquals(titles.length, menu.size());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], menu.getItem(i).getTitle().toString());
    }
    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(MainActivity.PERMISSIONS, request.requestedPermissions);
    // Only the permission request went out: no account picker yet.
    assertEquals(request.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    // The system dialog pauses the activity; with the permissions granted it resumes.
    app.granted();
    // 0 for each permission is PackageManager.PERMISSION_GRANTED.
    activity.onRequestPermissionsResult(request.requestCode, MainActivity.PERMISSIONS, new int[] {0, 0});
    // pause().resume() does to the activity what the system dialog does, and the account picker is
    // expected on that resume.
    app.controller.pause().resume();
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    // The picker is limited to the com.google account type.
    assertArrayEquals(new String[] {"com.google"},
        picker.intent.getStringArrayExtra("allowableAccountTypes"));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void rationaleDialogLeadsToTheRequestAndRefusalFinishes() {
    // With the rationale flag set for GET_ACCOUNTS, the launch opens the rationale dialog instead
    // of requesting at once.
    shadowOf(app.app.getPackageManager())
        .setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
    MainActivity activity = app.launch();
    Dialog rationale = ShadowDialog.getLatestDialog();
    assertTrue(rationale.isShowing());
    assertNull(shadowOf(activity).getLastRequestedPermission());

    ((AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppHarness.idle();
    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(MainActivity.PERMISSIONS, request.requestedPermissions);

    // A cancelled request (no results) leaves the app open; a refusal closes it.
    activity.onRequestPermissionsResult(request.requestCode, MainActivity.PERMISSIONS, new int[0]);
    assertFalse(activity.isFinishing());
    // -1 is PackageManager.PERMISSION_DENIED.
    activity.onRequestPermissionsResult(request.requestCode, MainActivity.PERMISSIONS, new int[] {-1, -1});
    assertEquals("Beacon Tools not granted required permissions", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void noNetworkShowsTheDialogInstead() {
    ConnectivityManager connectivity =
        (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network is how the shadow reports no connection.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    MainActivity activity = app.launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
    assertEquals("Could not detect network connection", title.getText().toString());
    // No permission request is made while the network dialog is up.
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }
}
