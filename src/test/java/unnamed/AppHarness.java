/*
 * Sets up one MainActivity run for a test and gives access to its screens and to the server behind
 * it. The constructor starts an ApiServer, points the app at it through two system properties, and
 * makes bindService for GattConfigurationService return a service created here. stored, granted
 * and bluetooth are optional steps that return this for chaining and must come before launch; stop
 * must run when the test ends. After launch, current, drawer and header read the live activity,
 * while http, createProject and register talk to the server directly, and idle and await pump the
 * main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.services.GattConfigurationService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs MainActivity as Android would, against the replacement API server: stored preferences,
 * granted permissions, Bluetooth state and the bound GATT service are set before the launch.
 */
final class AppHarness {
  /**
   * Prefix joined to every preference key written here, such as accountName or projectId.
   */
  static final String PREFS = "com.google.android.apps.location.beacon.beacontools.";
  static final String ACCOUNT = "user@example.com";

  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
  final ApiServer server;
  /**
   * Both are set only by launch, so the view helpers below fail if called before it.
   */
  ActivityController<MainActivity> controller;
  MainActivity activity;

  AppHarness() throws IOException {
    server = new ApiServer(0).start();
    System.setProperty("beacontools.cloudResourceManagerUrl", server.cloudResourceManagerUrl());
    System.setProperty("beacontools.proximityBeaconUrl", server.proximityBeaconUrl());
    // Any bindService for the GATT service's component now receives the binder of a
    // GattConfigurationService instance created here.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, GattConfigurationService.class),
        Robolectric.setupService(GattConfigurationService.class).onBind(new Intent()));
  }

  void stop() {
    server.stop();
    System.clearProperty("beacontools.cloudResourceManagerUrl");
    System.clearProperty("beacontools.proximityBeaconUrl");
  }

  /** What earlier runs stored: the account and, unless null, a project (namespace = project id). */
  AppHarness stored(String projectId) {
    // The account is always stored; the project keys are added only for a non-null id, with the
    // project number fixed at 1.
    SharedPreferences.Editor editor = prefs.edit().putString(PREFS + "accountName", ACCOUNT);
    if (projectId != null) {
      editor.putString(PREFS + "projectId", projectId).putString(PREFS + "projectNumber", "1")
          .putString(PREFS + "projectNamespace", projectId);
    }
    // commit writes synchronously, so the values are in place when launch reads them.
    editor.commit();
    return this;
  }

  AppHarness granted() {
    // Grants exactly the permissions MainActivity lists, so the launch finds them already held.
    shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
    return this;
  }

  AppHarness bluetooth(boolean on) {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    return this;
  }

  MainActivity launch() {
    // setup() takes the activity through create, start, resume and visible; the idle then runs
    // work it posted while starting.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    idle();
    return activity;
  }

  Fragment current() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  NavigationView drawer() {
    return (NavigationView) activity.findViewById(R.id.nav_view);
  }

  /** Taps a drawer item the way the NavigationView hands it on. */
  void navigate(int itemId) {
    // The idle lets any fragment transaction the item starts complete before the caller checks the
    // screen.
    drawer().getMenu().performIdentifierAction(itemId, 0);
    idle();
  }

  TextView header(int viewId) {
    // Reads from the drawer's first header; the cast assumes the id names a TextView.
    return (TextView) drawer().getHeaderView(0).findViewById(viewId);
  }

  String http(String method, String url, String json) throws IOException {
    Request.Builder request = new Request.Builder().url(url).header("Authorization", "Bearer test");
    // Without JSON, no method is set on the builder, so the request is a GET whatever method is
    // passed.
    if (json != null) {
      request.method(method, RequestBody.create(MediaType.parse("application/json"), json));
    }
    Response response = new OkHttpClient().newCall(request.build()).execute();
    // Any status other than 200 fails the test before the body is read.
    assertEquals(200, response.code());
    return response.body().string();
  }

  void createProject(String projectId) throws IOException {
    http("POST", server.cloudResourceManagerUrl() + "projects", "{\"projectId\":\"" + projectId + "\"}");
  }

  /** Registers the beacon in the project and returns its registered name. */
  String register(String projectId, Beacon beacon) throws IOException {
    String body = http("POST", server.proximityBeaconUrl() + "beacons:register?projectId=" + projectId,
        MainActivity.GSON.toJson(beacon));
    // Only beaconName is taken from the server's answer.
    return MainActivity.GSON.fromJson(body, Beacon.class).beaconName;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper, where callbacks and runOnUiThread arrive, until the condition holds. */
  static void await(String what, BooleanSupplier condition) throws InterruptedException {
    // Fifteen-second limit. The condition is checked right after each idle, so one that already
    // holds returns after a single idle, without sleeping.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        // fail throws, which ends the loop on timeout.
        fail("Timed out waiting for " + what);
      }
      Thread.sleep(10);
    }
  }
}
