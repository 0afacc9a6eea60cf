/*
 * Drives MainActivity's beacon editor end to end against an ApiServer. setUp stores an account and
 * project, grants permissions and turns Bluetooth on. It also binds the GATT service, routes
 * AsyncTasks through execute, and registers an activity for the place-picker intent. Tests reach
 * the editor either by feeding one scan result to the activity's LE scan callbacks and tapping the
 * row in a tab, or by opening it directly on a new Beacon. The view helpers act on whatever
 * fragment holds the container, and idle or await after each action lets posted work run. Results
 * are checked on screen and by reading the beacon and its attachments back from the server over
 * HttpURLConnection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Register a beacon, edit a registered one and change its status, in the editor. */
@RunWith(RobolectricTestRunner.class)
public class BeaconEditorTest {
  private static final String PREFS = "com.google.android.apps.location.beacon.beacontools.";
  private static final String PROJECT = "editor-project";
  /**
   * The beacon id used both in the scanned advertisement and by openDirectly.
   */
  private static final byte[] ID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, 0x00,
      0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f};
  /**
   * The resource name under which get and attachments read the beacon back from the server.
   */
  private static final String NAME = "beacons/3!112233445566778899000a0b0c0d0e0f";

  private ApiServer server;
  private MainActivity activity;
  /** The URLs of the static map downloads the editor starts (not run: they would reach the maps server). */
  private final List<String> downloads = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = new ApiServer(0).start();
    System.setProperty("beacontools.proximityBeaconUrl", server.proximityBeaconUrl());
    System.setProperty("beacontools.cloudResourceManagerUrl", server.cloudResourceManagerUrl());
    // Creates PROJECT on the server to match the project stored in preferences just below.
    http("POST", server.cloudResourceManagerUrl() + "projects", "{\"projectId\":\"" + PROJECT + "\"}");
    Application app = RuntimeEnvironment.getApplication();
    // Keys use the same prefix the app's preferences use; commit writes them before any activity
    // is built.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(PREFS + "accountName", "user@example.com")
        .putString(PREFS + "projectId", PROJECT)
        .putString(PREFS + "projectNumber", "100000000001")
        .putString(PREFS + "projectNamespace", PROJECT)
        .commit();
    shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    // bindService for the GATT service's component returns the binder of this set-up service.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, GattConfigurationService.class),
        Robolectric.setupService(GattConfigurationService.class).onBind(new Intent()));
    // From here on the app's AsyncTasks are handed to execute instead of running directly.
    ShadowPausedAsyncTask.overrideExecutor(this::execute);
    // What answers the place picker's request on this device.
    ResolveInfo picker = new ResolveInfo();
    picker.activityInfo = new ActivityInfo();
    picker.activityInfo.applicationInfo = new ApplicationInfo();
    // The package and class names only label this entry; the picker's answers are fed back by hand
    // in pickPlace.
    picker.activityInfo.packageName = picker.activityInfo.applicationInfo.packageName = "places";
    picker.activityInfo.name = "places.Picker";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(PlacePickerIntentBuilder.ACTION_PICK_PLACE), picker);
  }

  @After
  public void tearDown() {
    // The system properties stay set; each setUp overwrites them with the new server's URLs.
    server.stop();
  }

  @Test
  public void registersUnregisteredUidBeaconWithAllFields() throws Exception {
    // Tab 0 lists the beacon as found by the scan, so the editor opens in register mode.
    scanAndOpen(0);
    assertEquals("Register beacon", activity.getTitle().toString());

    check(R.id.location_toggle);
    pickPlace(Activity.RESULT_OK, "place-1", new LatLng(51.5, -0.12));
    // Coordinates are shown with six decimals, so 51.5 and -0.12 read back as 51.500000 and
    // -0.120000.
    assertEquals("Coordinates 51.500000, -0.120000", text(R.id.latlng_view));
    // One map download is started for the chosen position; execute recorded its URL instead of
    // fetching it.
    assertEquals(1, downloads.size());
    assertTrue(downloads.get(0).endsWith("&markers=51.500000,-0.120000"));

    check(R.id.stability_toggle);
    click(R.id.stability_old_value);
    // Opening the stability value and choosing portable sets it in place on the form.
    click(R.id.stability_portable);
    assertEquals("PORTABLE", text(R.id.stability_old_value));

    check(R.id.description_toggle);
    click(R.id.description_old_value);
    type(R.id.edit_description, "By the door");
    // The options menu's save confirms the typed description.
    menu(R.id.save_button);

    check(R.id.floor_toggle);
    click(R.id.floor_old_value);
    ((Spinner) view(R.id.level_spinner)).setSelection(102);
    menu(R.id.send_level);
    assertEquals("2", text(R.id.floor_old_value));

    click(R.id.add_property_button);
    type(R.id.edit_property_name, "room");
    type(R.id.edit_property_value, "hall");
    menu(R.id.save_button);

    click(R.id.add_attachment_button);
    // The namespace field starts filled with the project id and a slash, so only the type is
    // appended.
    assertEquals(PROJECT + "/", text(R.id.edit_namespace));
    ((EditText) view(R.id.edit_namespace)).append("note");
    type(R.id.edit_data, "hello");
    menu(R.id.save_attachment);
    // The new attachment's row shows its data as typed.
    assertEquals("hello", attachmentRows().get(0));

    // Submitting registers the beacon with every field set above; the wait then requires the
    // results screen on tab 1 showing exactly one row.
    menu(R.id.connect_edit);
    await("registered tab", () -> current() instanceof ScannedResultsFragment
        && ((ScannedResultsFragment) current()).currentTab == 1
        && ((ScannedResultsFragment) current()).adapter.getItemCount() == 1);
    assertTrue(((ScannedResultsFragment) current()).adapter.shown.get(0).beacon.isRegistered());
    // The server's copy is checked field by field, so each section of the form is shown to reach
    // the request.
    JsonObject beacon = get(NAME);
    assertEquals("EDDYSTONE", beacon.getAsJsonObject("advertisedId").get("type").getAsString());
    assertEquals("place-1", beacon.get("placeId").getAsString());
    assertEquals(51.5, beacon.getAsJsonObject("latLng").get("latitude").getAsDouble(), 1e-9);
    assertEquals("PORTABLE", beacon.get("expectedStability").getAsString());
    assertEquals("By the door", beacon.get("description").getAsString());
    assertEquals("2", beacon.getAsJsonObject("indoorLevel").get("name").getAsString());
    assertEquals("hall", beacon.getAsJsonObject("properties").get("room").getAsString());
    JsonArray attachments = attachments();
    assertEquals(1, attachments.size());
    assertEquals(PROJECT + "/note", attachments.get(0).getAsJsonObject().get("namespacedType").getAsString());
    // The server holds attachment data as base64, so it is decoded before comparing with the typed
    // text.
    assertEquals("hello", new String(ByteUtils.decodeBase64(
        attachments.get(0).getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8));
  }

  @Test
  public void editsRegisteredBeaconAndItsAttachments() throws Exception {
    // Registers straight on the server first, so the scan then meets a registered beacon that
    // already has a stability, a description and one property.
    register("\"expectedStability\":\"STABLE\",\"description\":\"old\",\"properties\":{\"room\":\"hall\"}");
    addAttachment("old", "b2xk");
    // Tab 1 holds registered beacons, so the editor opens in edit mode.
    scanAndOpen(1);
    assertEquals("Edit beacon", activity.getTitle().toString());
    // Attachments arrive after the editor opens, hence the wait before reading the rows.
    await("attachments loaded", () -> attachmentRows().size() == 1);
    assertEquals("old", attachmentRows().get(0));

    // Remove the property and the stored attachment, add a new one.
    ViewGroup properties = (ViewGroup) view(R.id.properties_container);
    // Each property row carries its own remove control; removing the only one empties the
    // container.
    properties.getChildAt(0).findViewById(R.id.scan_record_remove).performClick();
    assertEquals(0, properties.getChildCount());
    ((ViewGroup) view(R.id.attachments_container)).getChildAt(0).performClick();
    // Tapping the row opens the stored attachment in the attachment form, filled with its data.
    idle();
    assertEquals("old", text(R.id.edit_data));
    // Removing it from that form leaves only the new attachment added next, which is all the
    // server holds after the submit.
    click(R.id.remove_attachment_button);
    click(R.id.add_attachment_button);
    ((EditText) view(R.id.edit_namespace)).append("new");
    type(R.id.edit_data, "fresh");
    menu(R.id.save_attachment);
    // A field whose switch is turned off is cleared.
    ((Switch) view(R.id.stability_toggle)).setChecked(false);

    // Submitting keeps the description, clears the switched-off stability, drops the room property
    // and replaces the old attachment.
    menu(R.id.register_edit);
    await("parent screen", () -> current() instanceof ScannedResultsFragment);
    JsonObject beacon = get(NAME);
    assertEquals("old", beacon.get("description").getAsString());
    assertFalse(beacon.has("expectedStability"));
    // properties may be missing entirely or present without room; either passes.
    assertFalse(beacon.has("properties") && beacon.getAsJsonObject("properties").has("room"));
    JsonArray attachments = attachments();
    assertEquals(1, attachments.size());
    assertEquals(PROJECT + "/new", attachments.get(0).getAsJsonObject().get("namespacedType").getAsString());
  }

  @Test
  public void deactivatesActivatesAndDeletesAfterConfirmation() throws Exception {
    register("\"status\":\"ACTIVE\"");
    scanAndOpen(1);
    // For an active registered beacon this button reads Deactivate.
    assertEquals("Deactivate", text(R.id.fragment_beacon_detail_connect_button));
    click(R.id.fragment_beacon_detail_connect_button);
    // Waits for both the return to the results screen and the new status in the activity's own
    // scanResults map.
    await("deactivated", () -> current() instanceof ScannedResultsFragment
        && "INACTIVE".equals(activity.scanResults.get(NAME).beacon.status));
    assertEquals("INACTIVE", get(NAME).get("status").getAsString());

    // Reopens the same row to act on the new status.
    openRow();
    assertEquals("Activate", text(R.id.fragment_beacon_detail_connect_button));
    click(R.id.fragment_beacon_detail_connect_button);
    await("activated", () -> current() instanceof ScannedResultsFragment
        && "ACTIVE".equals(activity.scanResults.get(NAME).beacon.status));
    assertEquals("ACTIVE", get(NAME).get("status").getAsString());

    openRow();
    click(R.id.fragment_beacon_detail_delete_button);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The negative button closes the dialog and sends nothing, so the status stays ACTIVE and the
    // editor stays open.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertTrue(current() instanceof EditBeaconFragment);
    assertEquals("ACTIVE", get(NAME).get("status").getAsString());

    click(R.id.fragment_beacon_detail_delete_button);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await("decommissioned", () -> current() instanceof ScannedResultsFragment
        && "DECOMMISSIONED".equals(activity.scanResults.get(NAME).beacon.status));
    assertEquals("DECOMMISSIONED", get(NAME).get("status").getAsString());
  }

  @Test
  public void checkedMistakesKeepTheFormOpen() throws Exception {
    // Opens the editor without a scan, on a new unregistered beacon.
    EditBeaconFragment editor = openDirectly();

    click(R.id.add_property_button);
    menu(R.id.save_button);
    // The name is checked before the value, each with its own toast, and the form stays until both
    // pass.
    assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
    type(R.id.edit_property_name, "room");
    menu(R.id.save_button);
    assertEquals("Value cannot be empty", ShadowToast.getTextOfLatestToast());
    assertTrue(current() instanceof AddPropertyFragment);
    assertTrue(editor.beacon.getProperties().isEmpty());
    // Back leaves the property form and returns to the editor.
    activity.onBackPressed();
    idle();

    click(R.id.description_old_value);
    // A string of 140 'a' characters, the longest description that is accepted.
    String text140 = new String(new char[140]).replace('\0', 'a');
    type(R.id.edit_description, text140 + "a");
    menu(R.id.save_button);
    // 141 characters give an error of 1 over the limit, and the description is not saved.
    assertEquals("1 characters over limit of 140", ((EditText) view(R.id.edit_description)).getError().toString());
    assertNull(editor.beacon.description);
    type(R.id.edit_description, text140);
    menu(R.id.save_button);
    assertEquals(text140, editor.beacon.description);

    click(R.id.add_attachment_button);
    EditText namespace = (EditText) view(R.id.edit_namespace);
    // An edit inside the "project/" prefix puts the prefix back.
    namespace.getText().delete(0, 3);
    assertEquals(PROJECT + "/", namespace.getText().toString());
    menu(R.id.save_attachment);
    // With only the prefix, save rejects the missing type; with a type but no data, it rejects the
    // data next.
    assertEquals("Enter a type for the namespace", ShadowToast.getTextOfLatestToast());
    namespace.append("note");
    menu(R.id.save_attachment);
    assertEquals("Enter some data", ShadowToast.getTextOfLatestToast());
    assertTrue(current() instanceof AttachmentFragment);
    // Nothing is added to the editor's attachments while the form is rejected.
    assertTrue(editor.attachments.isEmpty());
  }

  @Test
  public void placePickerResultsThatLeaveOrDropThePlaceId() throws Exception {
    EditBeaconFragment editor = openDirectly();
    check(R.id.location_toggle);
    // A cancelled result changes nothing even though it carries a place and coordinates.
    pickPlace(Activity.RESULT_CANCELED, "place-1", new LatLng(1, 2));
    // An OK result without coordinates clears both the position and the place id.
    pickPlace(Activity.RESULT_OK, "place-1", null);
    assertNull(editor.beacon.latLng);
    assertNull(editor.beacon.placeId);

    // A hex id is dropped and only the coordinates are kept.
    pickPlace(Activity.RESULT_OK, "0x1a2b", new LatLng(-33.8, 151.2));
    assertNull(editor.beacon.placeId);
    assertEquals(-33.8, editor.beacon.latLng.latitude, 1e-9);
    assertEquals(151.2, editor.beacon.latLng.longitude, 1e-9);
    // With a position, the next request is limited to the area around it.
    click(R.id.location_container);
    // Only the presence of the bounds extra is checked, not its value.
    assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra("latlng_bounds"));
  }

  // --- the app as a user reaches it

  /** Starts the app with one Eddystone-UID beacon in range, waits for the scan, opens it from the given tab. */
  private EditBeaconFragment scanAndOpen(int tab) throws Exception {
    // A 31-byte advertisement: the fixed head followed by the 16-byte ID, with the last two bytes
    // left zero.
    byte[] advert = new byte[31];
    byte[] head = {2, 1, 6, 3, 3, (byte) 0xaa, (byte) 0xfe, 0x17, 0x16, (byte) 0xaa, (byte) 0xfe, 0, (byte) 0xc6};
    System.arraycopy(head, 0, advert, 0, head.length);
    System.arraycopy(ID, 0, advert, head.length, ID.length);
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    ScanResult result = new ScanResult(
        adapter.getRemoteDevice("C0:FF:EE:00:00:01"), ScanRecord.parseFromBytes(advert), -60, 0);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    // The result goes to every scan callback the activity registered with the LE scanner while
    // starting.
    for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
      callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
    // Advances the main looper's clock by three seconds, running anything posted with a delay up
    // to then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    await("scan results", () -> current() instanceof ScannedResultsFragment
        && !((ScannedResultsFragment) current()).results.isEmpty());
    ((TabLayout) view(R.id.tabs)).getTabAt(tab).select();
    return openRow();
  }

  private EditBeaconFragment openRow() {
    idle();
    RecyclerView list = (RecyclerView) view(R.id.beacon_list);
    // Measuring and laying out the list makes it bind a view holder for position 0, which
    // findViewHolderForAdapterPosition needs.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    return (EditBeaconFragment) current();
  }

  private EditBeaconFragment openDirectly() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Uses the same id and device address as the scanned beacon in scanAndOpen.
    EditBeaconFragment editor = EditBeaconFragment.newInstance(new Beacon(3, ID), "C0:FF:EE:00:00:01",
        ScannedResultsFragment.TAG);
    activity.getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, editor).addToBackStack(null).commit();
    idle();
    return editor;
  }

  /** Taps the location and hands back the picker's answer as Android would, for request code 5. */
  private void pickPlace(int resultCode, String placeId, LatLng latLng) {
    click(R.id.location_container);
    // The started request is read back so its action can be checked before it is answered.
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(PlacePickerIntentBuilder.ACTION_PICK_PLACE, request.intent.getAction());
    Intent result = new Intent().putExtra(PlacePickerIntentBuilder.EXTRA_PLACE_ID, placeId);
    // Coordinates are added only when given, so a null latLng stands for an answer with a place id
    // but no position.
    if (latLng != null) {
      result.putExtra(PlacePickerIntentBuilder.EXTRA_LAT_LNG, latLng);
    }
    shadowOf(activity).receiveResult(request.intent, resultCode, result);
    idle();
  }

  /** Runs the app's AsyncTasks as Android does, except ImageDownloadTask, whose URL is kept. */
  private void execute(Runnable future) {
    try {
      // An AsyncTask's work reaches the executor as an inner-class instance whose this$0 field
      // points to the task itself, which is how the task's class is found.
      Field outer = future.getClass().getDeclaredField("this$0");
      outer.setAccessible(true);
      if (outer.get(future) instanceof ImageDownloadTask) {
        // The task's mWorker keeps the arguments passed to execute in mParams, declared on its
        // superclass; the first is the URL.
        Field worker = AsyncTask.class.getDeclaredField("mWorker");
        worker.setAccessible(true);
        Object params = worker.get(outer.get(future));
        Field url = params.getClass().getSuperclass().getDeclaredField("mParams");
        url.setAccessible(true);
        downloads.add(((Object[]) url.get(params))[0].toString());
        // Returning without running the work means no download is attempted.
        return;
      }
    } catch (NoSuchFieldException e) {
      // Not an AsyncTask's work.
    } catch (IllegalAccessException e) {
      // Reflection refused here fails the test instead of letting the task run.
      throw new AssertionError(e);
    }
    // Everything else runs on AsyncTask's serial executor, one task after another.
    AsyncTask.SERIAL_EXECUTOR.execute(future);
  }

  private Fragment current() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private View view(int id) {
    // Looks the id up in the current fragment's view only, so an id belonging to another fragment
    // or to the activity is not found.
    return current().getView().findViewById(id);
  }

  private String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }

  private void click(int id) {
    view(id).performClick();
    idle();
  }

  /**
   * Switches on without idling, unlike click.
   */
  private void check(int id) {
    ((Switch) view(id)).setChecked(true);
  }

  private void type(int id, String text) {
    ((EditText) view(id)).setText(text);
  }

  private void menu(int id) {
    // Selects the options item through the activity, then lets the posted work run.
    shadowOf(activity).clickMenuItem(id);
    idle();
  }

  private List<String> attachmentRows() {
    List<String> rows = new ArrayList<>();
    ViewGroup container = (ViewGroup) view(R.id.attachments_container);
    for (int i = 0; i < container.getChildCount(); i++) {
      // Each row's subtitle view holds what the row shows.
      rows.add(((TextView) container.getChildAt(i).findViewById(R.id.attachment_subtitle)).getText().toString());
    }
    return rows;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void await(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    // The condition is checked before the first step, so one that already holds costs nothing;
    // each step advances the looper clock by 10 ms, so delayed posts also run.
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
  }

  // --- the replacement server, as the API's other users see it

  private void register(String fields) throws Exception {
    // The extra fields are spliced into the JSON as given, so callers pass them comma-separated
    // and without braces.
    http("POST", server.proximityBeaconUrl() + "beacons:register?projectId=" + PROJECT,
        "{\"advertisedId\":{\"type\":\"EDDYSTONE\",\"id\":\"ESIzRFVmd4iZAAoLDA0ODw==\"}," + fields + "}");
  }

  private void addAttachment(String type, String base64) throws Exception {
    // Added straight on the server under NAME, so the beacon must be registered first.
    http("POST", server.proximityBeaconUrl() + NAME + "/attachments?projectId=" + PROJECT,
        "{\"namespacedType\":\"" + PROJECT + "/" + type + "\",\"data\":\"" + base64 + "\"}");
  }

  private JsonObject get(String name) throws Exception {
    return new JsonParser().parse(http("GET", server.proximityBeaconUrl() + name + "?projectId=" + PROJECT, null))
        .getAsJsonObject();
  }

  private JsonArray attachments() throws Exception {
    JsonObject list = get(NAME + "/attachments");
    // An empty listing may come back without the attachments key, so a missing key counts as no
    // attachments.
    return list.has("attachments") ? list.getAsJsonArray("attachments") : new JsonArray();
  }

  /**
   * With a body, output is enabled and the body is written before the response code is read.
   */
  private static String http(String method, String url, String body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    connection.setRequestProperty("Authorization", "Bearer test");
    if (body != null) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    // The URL is the failure message, so a failing call names the request that failed.
    assertEquals(url, 200, connection.getResponseCode());
    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
      // The \A delimiter makes next() return the whole response in one piece; an empty body would
      // throw instead.
      return scanner.useDelimiter("\\A").next();
    }
  }
}
