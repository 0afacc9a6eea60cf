/*
 * Runs the app against the harness's API server and checks the two screens that list beacons: the
 * scan screen, fed hand-built Bluetooth adverts through Robolectric's shadow scanner, and the
 * beacon list, filled from the project's registrations. Each test registers beacons on the server
 * before launching and finishes by tapping a row to open the editor. The show-decommissioned
 * preference widens both lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Scanning for nearby beacons, and the project's registered beacons. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndBeaconListTest {
  private static final String PROJECT = "scan-project";
  private AppHarness app;

  @Before
  public void setUp() throws Exception {
    // Each test gets a new harness with PROJECT stored and created, and tearDown stops it so
    // nothing carries over between tests.
    app = new AppHarness().granted().bluetooth(true).stored(PROJECT);
    app.createProject(PROJECT);
  }

  @After
  public void tearDown() {
    app.stop();
  }

  /**
   * id(5, 16) gives 05 followed by fifteen zero bytes; that first byte alone tells the adverts and
   * registrations apart.
   */
  private static byte[] id(int first, int length) {
    byte[] id = new byte[length];
    id[0] = (byte) first;
    return id;
  }

  /** Registers a UID beacon; a decommissioned one is decommissioned after registering. */
  private void register(String project, int first, String description, boolean decommissioned) throws Exception {
    // Type 3 with a 16-byte id, the kind the first test expects to match its uid() advert, so
    // register(PROJECT, 1, ...) pairs with uid(1).
    Beacon beacon = new Beacon(3, id(first, 16));
    beacon.description = description;
    String name = app.register(project, beacon);
    if (decommissioned) {
      // ApiServer sets the beacon's status to DECOMMISSIONED on this call; the name already starts
      // with beacons/, so it appends straight to the base URL.
      app.http("POST", app.server.proximityBeaconUrl() + name + ":decommission?projectId=" + project, "{}");
    }
  }

  /**
   * Joins the arrays in argument order; with no arguments the result is empty.
   */
  private static byte[] concat(byte[]... parts) {
    List<Byte> all = new ArrayList<>();
    for (byte[] part : parts) {
      for (byte b : part) {
        all.add(b);
      }
    }
    byte[] bytes = new byte[all.size()];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = all.get(i);
    }
    return bytes;
  }

  /** An advert with the Eddystone service UUID and the frame as its service data. */
  private static byte[] eddystone(int frameType, byte[] payload) {
    // The length byte is payload.length + 5, e.g. 23 for the 18-byte UID payload.
    return concat(new byte[] {2, 1, 6, 3, 3, (byte) 0xAA, (byte) 0xFE, (byte) (payload.length + 5), 0x16,
        (byte) 0xAA, (byte) 0xFE, (byte) frameType, (byte) 0xEE}, payload);
  }

  private static byte[] uid(int first) {
    // Sixteen id bytes followed by two zero bytes.
    return eddystone(0x00, concat(id(first, 16), new byte[2]));
  }

  /** Every kind of advert: registered, unregistered, decommissioned, another project's, unreadable. */
  private static final byte[][] ADVERTS = {
      uid(1), uid(2), uid(3), uid(4),
      eddystone(0x10, new byte[] {3, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 7}),
      eddystone(0x30, id(9, 8)),
      concat(new byte[] {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15}, id(5, 16), new byte[] {0, 1, 0, 2, (byte) 0xC5}),
      eddystone(0x00, id(6, 5)),
      eddystone(0x50, id(7, 12)),
  };

  /** Hands the adverts to the running scan as Android does, and lets its 3 s run out. */
  private ScannedResultsFragment scan(int expected) throws Exception {
    // The shadow scanner records the scan the screen started; exactly one callback must be
    // registered, or the adverts could go to the wrong one.
    BluetoothAdapter adapter = ((BluetoothManager) app.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
    Set<ScanCallback> callbacks = shadowOf(scanner).getScanCallbacks();
    assertEquals(1, callbacks.size());
    for (int i = 0; i < ADVERTS.length; i++) {
      // Device addresses end in the advert's index, 0 to 8 for the nine adverts; a tenth advert
      // would give a three-digit last part.
      ScanResult result = new ScanResult(adapter.getRemoteDevice("C0:FF:EE:00:00:0" + i),
          ScanRecord.parseFromBytes(ADVERTS[i]), -60, 0);
      callbacks.iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
    // Advancing the main looper three seconds lets the scan's timer end it, after which the
    // results screen is awaited by its result count.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // expected counts results on all tabs: 4 in the first test, 5 once decommissioned beacons are
    // shown.
    AppHarness.await("scan results", () -> app.current() instanceof ScannedResultsFragment
        && ((ScannedResultsFragment) app.current()).results.size() == expected);
    return (ScannedResultsFragment) app.current();
  }

  @Test
  public void scanListsAdvertsInTheirTabsAndAResultOpensItsEditor() throws Exception {
    // Beacon 1 is registered, beacon 3 registered then decommissioned, beacon 4 belongs to another
    // project, and uid(2) stays unregistered.
    register(PROJECT, 1, "lobby", false);
    register(PROJECT, 3, "gone", true);
    app.createProject("other-project");
    register("other-project", 4, "theirs", false);
    app.launch();

    // Unregistered UID, URL and iBeacon on tab 0; the registered UID, as the API has it, on tab 1.
    ScannedResultsFragment screen = scan(4);
    assertEquals(0, screen.currentTab);
    // Tab 0 holds 3 of the 4 results and tab 1 the registered one.
    assertEquals(3, screen.adapter.getItemCount());
    ((TabLayout) screen.getView().findViewById(R.id.tabs)).getTabAt(1).select();
    assertEquals(1, screen.adapter.getItemCount());
    assertEquals("lobby", screen.adapter.shown.get(0).beacon.description);

    // Pull rescans from the current tab; with the setting on, decommissioned beacons are listed.
    app.prefs.edit().putBoolean(app.activity.getString(R.string.pref_show_decommissioned), true).commit();
    // The screen stays on tab 1, where the decommissioned beacon now joins lobby, making 5 results
    // in all.
    screen.onRefresh();
    screen = scan(5);
    assertEquals(1, screen.currentTab);
    assertEquals(2, screen.adapter.getItemCount());

    RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.beacon_list);
    BeaconScanResult tapped = screen.adapter.shown.get(0);
    // The editor that opens is matched to the tapped row by device address and names the scan
    // screen as its parent.
    list.getChildAt(0).performClick();
    AppHarness.idle();
    EditBeaconFragment editor = (EditBeaconFragment) app.current();
    assertEquals(tapped.deviceAddress, editor.deviceAddress);
    assertEquals(ScannedResultsFragment.TAG, editor.parentFragmentTag);
  }

  @Test
  public void beaconListShowsTheProjectsBeaconsAndOpensTheirEditor() throws Exception {
    register(PROJECT, 1, "door", false);
    // Beacon 2 is decommissioned, so only door is listed until the preference is on.
    register(PROJECT, 2, "gone", true);
    app.launch();
    app.navigate(R.id.nav_beacons);
    BeaconListFragment screen = (BeaconListFragment) app.current();
    // The wait also requires the refresh indicator to be off, so the load has finished before the
    // assertions run.
    AppHarness.await("beacons", () -> screen.beacons.size() == 1 && !screen.refreshLayout.isRefreshing());
    assertEquals("door", screen.beacons.get(0).description);

    app.prefs.edit().putBoolean(app.activity.getString(R.string.pref_show_decommissioned), true).commit();
    screen.onRefresh();
    AppHarness.await("all beacons", () -> screen.beacons.size() == 2 && !screen.refreshLayout.isRefreshing());

    RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.beacon_list);
    // Both rows are laid out as child views, so the first can be clicked.
    assertEquals(2, list.getChildCount());
    list.getChildAt(0).performClick();
    AppHarness.idle();
    EditBeaconFragment editor = (EditBeaconFragment) app.current();
    assertEquals(BeaconListFragment.TAG, editor.parentFragmentTag);
    // A beacon opened from this list reaches the editor marked registered.
    assertTrue(editor.beacon.isRegistered());
  }

  @Test
  public void emptyBeaconListSaysSo() throws Exception {
    app.launch();
    app.navigate(R.id.nav_beacons);
    BeaconListFragment screen = (BeaconListFragment) app.current();
    AppHarness.await("refresh", () -> !screen.refreshLayout.isRefreshing());
    // With no beacons registered, the end of the refresh shows this toast.
    assertEquals("No beacons registered for the current project", ShadowToast.getTextOfLatestToast());
  }
}
