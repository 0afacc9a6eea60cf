/*
 * Checks the settings activity and the main activity's navigation drawer under Robolectric, with
 * native graphics and real draw traversals so the drawer's close animation can run. The drawer
 * test walks the three screens the drawer reaches, then checks Back with the drawer open, then
 * pushes an editor on the back stack whose GATT connection must survive a Back that only closes
 * the drawer and end on the Back that leaves the editor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.activities.SettingsActivity;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.libraries.social.licenses.LicenseMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** The settings screen, and the drawer and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndNavigationTest {
  private AppHarness app;

  @Before
  public void setUp() throws Exception {
    app = new AppHarness().granted().bluetooth(true);
    // The drawer's slide runs on drawn frames.
    ShadowView.setUseRealDrawTraversals(true);
  }

  @After
  public void tearDown() {
    // The flag is static, so it is reset here or later tests in the same run would keep real draw
    // traversals.
    ShadowView.setUseRealDrawTraversals(false);
    app.stop();
  }

  private static boolean closedAfterItsSlide(DrawerLayout drawer) {
    // Half a second of main-looper time lets the close animation finish before the drawer state is
    // read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return !drawer.isDrawerOpen(GravityCompat.START);
  }

  @Test
  public void settingsStoreTheSwitchAndOpenTheLicences() {
    // stored(null) starts with no project chosen, which the third test shows routes scan and
    // beacons to the chooser.
    app.stored(null).launch();
    app.navigate(R.id.nav_settings);
    Intent intent = shadowOf(app.activity).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

    // Robolectric records the started activity without launching it, so it is built here from the
    // recorded intent.
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    AppHarness.idle();
    ListView list = (ListView) settings.findViewById(android.R.id.list);
    String key = settings.getString(R.string.pref_show_decommissioned);
    assertFalse(app.prefs.getBoolean(key, false));
    // Row 0 turns the show-decommissioned preference from false to true; row 1 starts the licence
    // screen.
    list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    assertTrue(app.prefs.getBoolean(key, false));
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    assertEquals(LicenseMenuActivity.class.getName(),
        shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void drawerItemsShowTheirScreensAndBackClosesTheDrawerFirst() throws Exception {
    MainActivity activity = app.stored("nav-project").launch();
    DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    Class<?>[] screens = {ChooseProjectFragment.class, BeaconListFragment.class, ScannedResultsFragment.class};
    int[] items = {R.id.nav_projects, R.id.nav_beacons, R.id.nav_scan};
    for (int i = 0; i < items.length; i++) {
      // Opened without animation, so the drawer is fully open before each item is chosen.
      drawer.openDrawer(GravityCompat.START, false);
      app.navigate(items[i]);
      Fragment screen = app.current();
      assertTrue(screens[i].isInstance(screen));
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.getView().findViewById(R.id.swipe_refresh);
      // Only the first two screens, the project chooser and the beacon list, are waited on for
      // their refresh to end.
      if (i < 2) {
        AppHarness.await("refresh", () -> !refresh.isRefreshing());
      }
      assertTrue(closedAfterItsSlide(drawer));
    }
    app.navigate(R.id.nav_coming_soon);
    assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

    drawer.openDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertTrue(closedAfterItsSlide(drawer));
    // Back with the drawer open only closed it, so the scan screen is still shown.
    assertTrue(app.current() instanceof ScannedResultsFragment);

    // Leaving the editor drops the GATT connection, and Back returns to the screen before it.
    Fragment editor = EditBeaconFragment.newInstance(new Beacon(3, new byte[16]), null, ScannedResultsFragment.TAG);
    activity.getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, editor).addToBackStack(null).commit();
    AppHarness.idle();
    // Set directly so the test can see whether leaving the editor clears it.
    activity.gattManager.connected = true;
    // Back with the drawer open only closes the drawer, and the editor keeps its connection.
    drawer.openDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    assertTrue(closedAfterItsSlide(drawer));
    assertTrue(activity.gattManager.connected);
    // The second Back, with the drawer closed, pops the editor and clears connected.
    activity.onBackPressed();
    AppHarness.idle();
    assertFalse(activity.gattManager.connected);
    assertTrue(app.current() instanceof ScannedResultsFragment);
  }

  @Test
  public void scanAndBeaconsWithoutAProjectGoToTheChooser() {
    app.stored(null).launch();
    // Both items lead to the project chooser while no project is stored.
    for (int item : new int[] {R.id.nav_scan, R.id.nav_beacons}) {
      app.navigate(item);
      assertTrue(app.current() instanceof ChooseProjectFragment);
    }
  }
}
