/*
 * Tests the first-run flow of MainActivity through AppHarness, which sets up the app, launches it
 * and reads back the current fragment, drawer header fields and shared preferences. One test has
 * the chooser list two created projects, open the project-creation page in a browser and store the
 * tapped project before moving to the scan screen. A second test checks that a project with no
 * namespace leaves everything empty and stays on the chooser. A third test checks that with
 * Bluetooth off, the scan screen opens only after the enable request returns OK.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing a project from the account's projects, then enabling Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class ProjectAndBluetoothTest {
  private AppHarness app;

  @Before
  public void setUp() throws Exception {
    // Each test starts from this same harness setup; the Bluetooth test calls stored again and
    // sets Bluetooth before it launches.
    app = new AppHarness().granted().stored(null);
  }

  @After
  public void tearDown() {
    app.stop();
  }

  @Test
  public void chooserListsProjectsAndTheChosenOneIsStoredThenScanned() throws Exception {
    app.createProject("alpha-project");
    app.createProject("beta-project");
    // Bluetooth is switched on before launch so that no enable request comes before the chooser,
    // unlike the third test.
    app.bluetooth(true);
    MainActivity activity = app.launch();
    ChooseProjectFragment chooser = (ChooseProjectFragment) app.current();
    // Opened empty, the chooser refreshes itself; the spinner stops when the projects arrive.
    AppHarness.await("projects", () -> chooser.projects.size() == 2 && !chooser.swipeRefresh.isRefreshing());

    chooser.getView().findViewById(R.id.add_project_button).performClick();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://console.cloud.google.com/projectcreate", browser.getDataString());

    RecyclerView list = (RecyclerView) chooser.getView().findViewById(R.id.project_list);
    assertEquals(2, list.getChildCount());
    // Row 1 is the second row, and the assertions below expect it to hold beta-project, the second
    // project created.
    list.getChildAt(1).performClick();
    AppHarness.await("scan screen", () -> app.current() instanceof ScannedResultsFragment);
    assertEquals("beta-project", app.header(R.id.nav_project_id).getText().toString());
    assertEquals("100000000002", app.header(R.id.nav_project_number).getText().toString());
    assertEquals("beta-project", app.prefs.getString(AppHarness.PREFS + "projectId", ""));
    assertEquals("100000000002", app.prefs.getString(AppHarness.PREFS + "projectNumber", ""));
    assertEquals("beta-project", app.prefs.getString(AppHarness.PREFS + "projectNamespace", ""));
    assertEquals("beta-project", activity.projectNamespace);
    // Both this test and the Bluetooth test expect this flag to be cleared once the first screen
    // after launch is shown.
    assertFalse(activity.initialNavigation);
  }

  @Test
  public void projectWithoutNamespaceStoresNothing() throws Exception {
    MainActivity activity = app.launch();
    activity.onProjectSelected("unknown-project", "42");
    // The test waits until no SaveProjectThread is alive, so the empty checks below run only after
    // the lookup has finished.
    AppHarness.await("namespace lookup", () -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(thread -> thread instanceof SaveProjectThread));
    // The default is "", so a missing key and a stored empty string both pass this check.
    assertEquals("", app.prefs.getString(AppHarness.PREFS + "projectId", ""));
    assertEquals("", app.header(R.id.nav_project_id).getText().toString());
    assertEquals("", activity.projectNamespace);
    assertTrue(app.current() instanceof ChooseProjectFragment);
  }

  @Test
  public void bluetoothOffAsksToEnableItAndOnlyThenScans() {
    app.stored("alpha-project").bluetooth(false);
    MainActivity activity = app.launch();
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
    // No fragment is shown while the enable request is still pending.
    assertTrue(app.current() == null);

    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertEquals("Please enable Bluetooth", ShadowToast.getTextOfLatestToast());
    assertTrue(app.current() == null);

    // Bluetooth is switched on before the OK result is delivered, as accepting the request would
    // do.
    app.bluetooth(true);
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    // Queued work runs here so that the fragment switch has happened before the check.
    AppHarness.idle();
    assertTrue(app.current() instanceof ScannedResultsFragment);
    assertFalse(activity.initialNavigation);
  }
}
