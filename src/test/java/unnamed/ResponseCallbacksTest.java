/*
 * Drives each response callback directly with hand-built OkHttp responses and checks what it
 * leaves in the shared queue, maps and lists. Each test sizes its CountDownLatch to the number of
 * callbacks it fires, counting failures too, and ends by asserting zero, so a callback that
 * skipped its countdown leaves the count above zero. The last test calls MainThreadCallback from a
 * worker thread, then drains the Robolectric main looper to see when and how its delegate runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.android.apps.location.beacon.beacontools.model.Project;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** The status-code branches of the response callbacks, and their one-countdown-per-request rule. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbacksTest {
  /**
   * The app's own Gson, so the bodies built here are serialized the way the callbacks parse them.
   */
  private static final Gson GSON = MainActivity.GSON;
  /**
   * A request that is never sent: Response.Builder needs one, and onFailure takes it as its
   * argument.
   */
  private static final Request REQUEST = new Request.Builder().url("http://localhost/").build();

  /**
   * Each call builds a new response around REQUEST with the given status and a JSON body, e.g.
   * code 404 gives the message "status 404"; callbacks read the body, so no response is handed to
   * two of them.
   */
  private static Response response(int code, String body) {
    return new Response.Builder().request(REQUEST).protocol(Protocol.HTTP_1_1).code(code)
        .message("status " + code).body(ResponseBody.create(MediaType.parse("application/json"), body))
        .build();
  }

  /**
   * The 16-byte id is zero except its first byte, and that byte also ends the device address, so
   * scanned(3, 2) gives AA:BB:CC:DD:EE:02; the address stays well formed only for firstByte 0 to
   * 9, and equal arguments give separate objects with equal ids.
   */
  private static BeaconScanResult scanned(int type, int firstByte) {
    byte[] id = new byte[16];
    id[0] = (byte) firstByte;
    return new BeaconScanResult("AA:BB:CC:DD:EE:0" + firstByte, "b", null, -60, -20, new Beacon(type, id));
  }

  /**
   * The status is set on the caller's Beacon before serializing, so that object keeps it
   * afterwards, as the second test's active beacon does.
   */
  private static String json(Beacon beacon, String status) {
    beacon.status = status;
    return GSON.toJson(beacon);
  }

  @Test
  public void getBeaconQueuesOnlyRegisteredAndUnregisteredNonEidResults() throws IOException {
    // Seven callbacks follow, one count each.
    CountDownLatch latch = new CountDownLatch(7);
    ConcurrentLinkedQueue<BeaconScanResult> queue = new ConcurrentLinkedQueue<>();
    BeaconScanResult registered = scanned(3, 1);
    BeaconScanResult unregistered = scanned(3, 2);
    BeaconScanResult unregisteredEid = scanned(4, 3);
    // The answer comes from a separate Beacon with the same id, so the assertions below show the
    // server's INACTIVE status being carried onto the scanned result's beacon.
    new GetBeaconCallback(latch, GSON, registered, queue)
        .onResponse(response(200, json(scanned(3, 1).beacon, "INACTIVE")));
    // A 404 for a type-3 beacon marks it unregistered and queues it; the same 404 for the type-4
    // beacon named Eid leaves the queue alone.
    new GetBeaconCallback(latch, GSON, unregistered, queue).onResponse(response(404, "{}"));
    new GetBeaconCallback(latch, GSON, unregisteredEid, queue).onResponse(response(404, "{}"));
    // 403, 500, 429 and a transport failure each count down but queue nothing.
    new GetBeaconCallback(latch, GSON, scanned(3, 4), queue).onResponse(response(403, "{}"));
    new GetBeaconCallback(latch, GSON, scanned(3, 5), queue).onResponse(response(500, "{}"));
    new GetBeaconCallback(latch, GSON, scanned(3, 6), queue).onResponse(response(429, "{}"));
    new GetBeaconCallback(latch, GSON, scanned(3, 7), queue).onFailure(REQUEST, new IOException("down"));

    assertEquals(0, latch.getCount());
    // Compared as lists, so the order is checked too: the registered result first, as its callback
    // ran first.
    assertEquals(new ArrayList<>(java.util.Arrays.asList(registered, unregistered)), new ArrayList<>(queue));
    assertTrue(registered.beacon.isRegistered());
    assertEquals("INACTIVE", registered.beacon.status);
    // The raw field is read here: 1 is expected for a beacon the server answered 404 for.
    assertEquals(1, unregistered.beacon.isRegistered);
  }

  @Test
  public void listBeaconsRebuildsTheMapAndSharesBeaconsWithScanResults() throws IOException {
    // Two fresh beacons; the body built from them carries ACTIVE and DECOMMISSIONED respectively.
    Beacon active = scanned(3, 1).beacon;
    Beacon gone = scanned(3, 2).beacon;
    String body = "{\"beacons\":[" + json(active, "ACTIVE") + "," + json(gone, "DECOMMISSIONED") + "]}";
    ConcurrentHashMap<String, BeaconScanResult> scans = new ConcurrentHashMap<>();
    BeaconScanResult scan = scanned(3, 1);
    // Keyed by the active beacon's name, so the test can check that this scan result ends up
    // holding the very Beacon object stored in the map.
    scans.put(active.beaconName, scan);
    ConcurrentHashMap<String, Beacon> beacons = new ConcurrentHashMap<>();
    // A key the response does not contain, in the beacons/{type}!{hex} form that ApiServer gives
    // names.
    beacons.put("beacons/3!stale", active);
    CountDownLatch latch = new CountDownLatch(4);

    // With the last argument false the decommissioned beacon is left out and the stale key is
    // gone, so the map is rebuilt from the response rather than merged into.
    new ListBeaconsCallback(latch, GSON, scans, beacons, false).onResponse(response(200, body));
    assertEquals(Collections.singleton(active.beaconName), beacons.keySet());
    // assertSame: the scan result and the map must point at one Beacon, so a change made through
    // either is seen by both.
    assertSame(beacons.get(active.beaconName), scan.beacon);
    assertTrue(scan.beacon.isRegistered());

    // With true, both the active and the decommissioned beacon are kept.
    new ListBeaconsCallback(latch, GSON, scans, beacons, true).onResponse(response(200, body));
    assertEquals(2, beacons.size());

    // An unsuccessful answer or a failure leaves the map as it was.
    new ListBeaconsCallback(latch, GSON, scans, beacons, true).onResponse(response(403, "{}"));
    new ListBeaconsCallback(latch, GSON, scans, beacons, true).onFailure(REQUEST, new IOException());
    assertEquals(2, beacons.size());
    assertEquals(0, latch.getCount());
  }

  @Test
  public void beaconChangesReachOnlyTheMapEntriesThatExist() throws IOException {
    Beacon local = scanned(3, 1).beacon;
    local.isRegistered = 2;
    // An attachment the local beacon already has; sent below carries none, yet the update is
    // expected to keep it.
    Attachment known = GSON.fromJson(
        "{\"attachmentName\":\"" + local.beaconName + "/attachments/1\",\"namespacedType\":\"p/t\",\"data\":\"YQ==\"}",
        Attachment.class);
    local.addAttachment(known);
    ConcurrentHashMap<String, BeaconScanResult> scans = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Beacon> beacons = new ConcurrentHashMap<>();
    beacons.put(local.beaconName, local);
    CountDownLatch latch = new CountDownLatch(6);

    Beacon sent = scanned(3, 1).beacon;
    sent.description = "new";
    // The map entry afterwards has the new description and still lists the local attachment, and
    // no scan result is created.
    new UpdateBeaconCallback(latch, GSON, local, scans, beacons).onResponse(response(200, json(sent, "ACTIVE")));
    Beacon updated = beacons.get(local.beaconName);
    assertEquals("new", updated.description);
    assertEquals(Collections.singletonList(known), updated.getAttachments());
    assertTrue(scans.isEmpty());

    Attachment added = GSON.fromJson(
        "{\"attachmentName\":\"" + local.beaconName + "/attachments/2\",\"namespacedType\":\"p/t\",\"data\":\"Yg==\"}",
        Attachment.class);
    // A 400 adds nothing; the 200 below appends the answer's attachment after the existing one.
    new AddAttachmentCallback(latch, GSON, local, scans, beacons).onResponse(response(400, "{}"));
    // The assertions keep reading the object fetched after the update, so they expect the
    // attachment callbacks to change that entry in place rather than replace it.
    assertEquals(1, updated.getAttachments().size());
    new AddAttachmentCallback(latch, GSON, local, scans, beacons).onResponse(response(200, GSON.toJson(added)));
    // A 404 on delete keeps the attachment; only the 200 that follows removes it.
    new DeleteAttachmentCallback(latch, local, known, scans, beacons).onResponse(response(404, "{}"));
    assertEquals(java.util.Arrays.asList(known, added), updated.getAttachments());
    new DeleteAttachmentCallback(latch, local, known, scans, beacons).onResponse(response(200, "{}"));
    // A failed update changes nothing but still counts down, the sixth and last count.
    new UpdateBeaconCallback(latch, GSON, local, scans, beacons).onFailure(REQUEST, new IOException());
    assertEquals(Collections.singletonList(added), updated.getAttachments());
    assertEquals(0, latch.getCount());
  }

  @Test
  public void listCallbacksKeepOnlyWellFormedAnswers() throws IOException {
    // Four namespace callbacks, three project callbacks and one attachment callback.
    CountDownLatch latch = new CountDownLatch(8);
    List<String> namespaces = new ArrayList<>();
    // Of this answer only namespaces/p/x is kept, stored as p/x; namespaces/q is dropped, as is
    // plain in the next answer.
    new ListNamespacesCallback(latch, GSON, namespaces)
        .onResponse(response(200, "{\"namespaces\":[{\"namespaceName\":\"namespaces/p/x\"},{\"namespaceName\":\"namespaces/q\"}]}"));
    new ListNamespacesCallback(latch, GSON, namespaces)
        .onResponse(response(200, "{\"namespaces\":[{\"namespaceName\":\"plain\"}]}"));
    new ListNamespacesCallback(latch, GSON, namespaces).onResponse(response(401, "{}"));
    // An account without namespaces gets an empty body.
    new ListNamespacesCallback(latch, GSON, namespaces).onResponse(response(200, "{}"));
    assertEquals(Collections.singletonList("p/x"), namespaces);

    ConcurrentLinkedQueue<Project> projects = new ConcurrentLinkedQueue<>();
    // An empty body and an object without a projects field must both leave the queue empty without
    // throwing, since a throw would fail the test.
    new ListProjectsCallback(latch, GSON, projects).onResponse(response(200, ""));
    new ListProjectsCallback(latch, GSON, projects).onResponse(response(200, "{}"));
    new ListProjectsCallback(latch, GSON, projects).onFailure(REQUEST, new IOException());
    assertTrue(projects.isEmpty());

    List<Attachment> attachments = new ArrayList<>();
    // An answer with no attachments field leaves the list empty.
    new ListAttachmentsCallback(latch, GSON, attachments).onResponse(response(200, "{}"));
    assertTrue(attachments.isEmpty());
    assertEquals(0, latch.getCount());
  }

  @Test
  public void mainThreadCallbackDeliversOnTheMainLooperAndTurnsAThrowIntoAFailure() throws Exception {
    // What the delegate saw is held here and read back on the test thread once the looper has
    // drained.
    final AtomicReference<IOException> failure = new AtomicReference<>();
    final List<Integer> codes = new ArrayList<>();
    Callback delegate = new Callback() {
      @Override public void onFailure(Request request, IOException e) {
        // The wrapper is expected to report the delegate's throw with a null request.
        assertNull(request);
        failure.set(e);
      }

      @Override public void onResponse(Response response) throws IOException {
        codes.add(response.code());
        // The throw lets the test check that an exception from onResponse reaches onFailure.
        throw new IOException("unreadable");
      }
    };
    MainThreadCallback callback = new MainThreadCallback(delegate);
    // Called off the main thread; join() makes sure the call has returned before the check below.
    Thread worker = new Thread(() -> callback.onResponse(response(200, "{}")));
    worker.start();
    worker.join();
    // The delegate has not run yet: the worker's call only posted it to the main looper.
    assertTrue(codes.isEmpty());

    // Draining the main looper runs the posted delivery: onResponse records 200 and throws, and
    // the wrapper passes that IOException to onFailure.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Collections.singletonList(200), codes);
    assertEquals("unreadable", failure.get().getMessage());
  }
}
