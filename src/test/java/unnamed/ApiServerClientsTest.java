/*
 * Calls the app's BeaconApiClient and CloudResourceClient against an in-process ApiServer and
 * checks what the app's callback classes leave in the collections handed to them. Before each test
 * a fresh server is started, its two URLs are put in system properties, and the beacon-project
 * project is created. A plain Activity is built and the client is constructed only after all of
 * that; stopServer stops the server and clears both properties. Every call releases a
 * CountDownLatch from its callback, and await pumps the main looper until the latch reaches zero,
 * since that is where the callbacks run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.android.apps.location.beacon.beacontools.model.Project;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import apiserver.ApiServer;

/** BeaconApiClient's and CloudResourceClient's calls against the replacement server, through the app's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerClientsTest {
  private static final Gson GSON = MainActivity.GSON;
  private ApiServer server;
  private Activity activity;
  private BeaconApiClient api;

  /** Records the answer of a call whose app callback needs a running MainActivity. */
  private static final class Answer implements Callback {
    /**
     * Released once on either outcome, so await returns after a network failure too; code then
     * keeps its default of 0, which the 200 asserts catch.
     */
    final CountDownLatch latch = new CountDownLatch(1);
    int code;
    String body;

    @Override public void onFailure(Request request, IOException e) {
      latch.countDown();
    }

    @Override public void onResponse(Response response) throws IOException {
      code = response.code();
      // The body is read in full here, on the thread delivering the response, before the latch
      // lets the test read the fields.
      body = response.body().string();
      latch.countDown();
    }
  }

  @Before
  public void startServer() throws IOException {
    // The URLs are read back from the running server, and both properties are set before the
    // client below is constructed.
    server = new ApiServer(0).start();
    System.setProperty("beacontools.cloudResourceManagerUrl", server.cloudResourceManagerUrl());
    System.setProperty("beacontools.proximityBeaconUrl", server.proximityBeaconUrl());
    // setup() takes the bare Activity through create, start and resume before the clients receive
    // it.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    createProject("beacon-project");
    api = new BeaconApiClient(activity, "user@example.com", "beacon-project");
  }

  @After
  public void stopServer() {
    server.stop();
    System.clearProperty("beacontools.cloudResourceManagerUrl");
    System.clearProperty("beacontools.proximityBeaconUrl");
  }

  private void createProject(String projectId) throws IOException {
    // Creates the project straight on the server, outside the app. projectId is concatenated into
    // the JSON unescaped, so it must be a plain id without quotes.
    Request request = new Request.Builder().url(server.cloudResourceManagerUrl() + "projects")
        .header("Authorization", "Bearer setup")
        .post(RequestBody.create(MediaType.parse("application/json"), "{\"projectId\":\"" + projectId + "\"}"))
        .build();
    Response response = new OkHttpClient().newCall(request).execute();
    // Closing the body releases the connection; only the status code is checked.
    response.body().close();
    assertEquals(200, response.code());
  }

  /** Idles the main looper, where MainThreadCallback delivers, until the latch is released. */
  private static void await(CountDownLatch latch) throws InterruptedException {
    // Gives the callbacks ten seconds; the assert after the loop fails the test if the latch is
    // still above zero when time runs out.
    long end = System.currentTimeMillis() + 10000;
    while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      // The short sleep gives the network threads time between idles instead of spinning.
      Thread.sleep(5);
    }
    assertEquals(0, latch.getCount());
  }

  private Answer register(Beacon beacon) throws InterruptedException {
    Answer answer = new Answer();
    api.registerBeacon(answer, GSON.toJson(beacon));
    await(answer.latch);
    return answer;
  }

  private static Beacon beacon(int firstByte) {
    // Every byte but the first stays zero, so beacon(1), beacon(2) and beacon(3) give three
    // different ids.
    byte[] id = new byte[16];
    id[0] = (byte) firstByte;
    return new Beacon(3, id);
  }

  private ConcurrentHashMap<String, Beacon> listBeacons(boolean includeDecommissioned) throws InterruptedException {
    ConcurrentHashMap<String, Beacon> beacons = new ConcurrentHashMap<>();
    CountDownLatch latch = new CountDownLatch(1);
    // The scan-result map starts empty and nothing checks it. includeDecommissioned decides
    // whether decommissioned beacons reach the returned map, as the last two asserts of the second
    // test show.
    api.searchBeacons(new ListBeaconsCallback(latch, GSON, new ConcurrentHashMap<String, BeaconScanResult>(),
        beacons, includeDecommissioned), "");
    await(latch);
    return beacons;
  }

  @Test
  public void projectsAndTheProjectNamespaceAreListed() throws Exception {
    // A count of 2 lets one await cover both calls, each callback releasing the latch once.
    CountDownLatch latch = new CountDownLatch(2);
    ConcurrentLinkedQueue<Project> projects = new ConcurrentLinkedQueue<>();
    new CloudResourceClient(activity, "user@example.com").send(new ListProjectsCallback(latch, GSON, projects));
    List<String> namespaces = new ArrayList<>();
    api.listNamespaces(new ListNamespacesCallback(latch, GSON, namespaces));
    await(latch);

    assertEquals(1, projects.size());
    assertEquals("beacon-project", projects.peek().projectId);
    // Only the projectId is sent when creating the project, so the number comes from the server;
    // only that it is non-empty is checked.
    assertFalse(projects.peek().projectNumber.isEmpty());
    // The project's own id is listed as its single namespace.
    assertEquals(Collections.singletonList("beacon-project"), namespaces);
  }

  @Test
  public void registeredBeaconsAreFetchedListedUpdatedAndChangeStatus() throws Exception {
    Beacon mine = beacon(1);
    mine.description = "door";
    Answer registered = register(mine);
    assertEquals(200, registered.code);
    String name = GSON.fromJson(registered.body, Beacon.class).beaconName;
    // The registered name comes back in lower case, so the locally built beaconName is lowered
    // before comparing.
    assertEquals(mine.beaconName.toLowerCase(), name);

    createProject("other-project");
    // A second client on other-project registers beacon 2, so that looking it up from
    // beacon-project below meets a beacon owned by another project.
    BeaconApiClient other = new BeaconApiClient(activity, "user@example.com", "other-project");
    Answer foreign = new Answer();
    other.registerBeacon(foreign, GSON.toJson(beacon(2)));
    await(foreign.latch);

    // GetBeaconCallback: registered → API copy queued, unknown (404) → queued, another project's (403) → dropped.
    ConcurrentLinkedQueue<BeaconScanResult> queue = new ConcurrentLinkedQueue<>();
    CountDownLatch latch = new CountDownLatch(3);
    for (int i = 1; i <= 3; i++) {
      // Device addresses end in the loop index, which is how the checks below tell the results
      // apart.
      BeaconScanResult scan = new BeaconScanResult("AA:BB:CC:00:00:0" + i, "b", null, -50, -20, beacon(i));
      api.fetch(new GetBeaconCallback(latch, GSON, scan, queue), scan.beacon.beaconName);
    }
    await(latch);
    // Worked case: i=1 gives address ...:01, registered, description door; i=3 gives ...:03,
    // unregistered, description null; i=2 never arrives.
    assertEquals(2, queue.size());
    for (BeaconScanResult scan : queue) {
      boolean isMine = scan.deviceAddress.endsWith("1");
      assertEquals(isMine, scan.beacon.isRegistered());
      assertEquals(isMine ? "door" : null, scan.beacon.description);
    }

    ConcurrentHashMap<String, Beacon> beacons = listBeacons(true);
    // Only beacon-project's beacon is listed, not the one registered under other-project.
    assertEquals(Collections.singleton(name), beacons.keySet());

    // edited is the very object held in beacons, and the same map is passed to the callback, so
    // the description check below reads that map after the patch completes.
    Beacon edited = beacons.get(name);
    edited.description = "lobby";
    latch = new CountDownLatch(1);
    api.patch(new UpdateBeaconCallback(latch, GSON, edited, new ConcurrentHashMap<String, BeaconScanResult>(), beacons),
        name, GSON.toJson(edited));
    await(latch);
    assertEquals("lobby", beacons.get(name).description);

    Answer deactivated = new Answer();
    api.deactivate(deactivated, name);
    await(deactivated.latch);
    // Each status change is confirmed by listing again with decommissioned beacons included.
    assertEquals("INACTIVE", listBeacons(true).get(name).status);

    Answer decommissioned = new Answer();
    api.decommission(decommissioned, name);
    await(decommissioned.latch);
    assertEquals("DECOMMISSIONED", listBeacons(true).get(name).status);
    // Once decommissioned, the beacon drops out of a listing that leaves decommissioned beacons
    // out.
    assertTrue(listBeacons(false).isEmpty());
  }

  @Test
  public void attachmentsAreCreatedListedAndDeleted() throws Exception {
    // The server's answer to the registration supplies the beaconName that the attachment calls
    // use.
    Beacon beacon = GSON.fromJson(register(beacon(1)).body, Beacon.class);
    ConcurrentHashMap<String, BeaconScanResult> scans = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Beacon> beacons = new ConcurrentHashMap<>();
    beacons.put(beacon.beaconName, beacon);

    CountDownLatch latch = new CountDownLatch(2);
    // Both creates share one latch and the same beacon object, whose attachment list is read after
    // await.
    for (String data : new String[] {"aGVsbG8=", "d29ybGQ="}) {
      api.createAttachment(new AddAttachmentCallback(latch, GSON, beacon, scans, beacons), beacon.beaconName,
          GSON.toJson(new Attachment("beacon-project/text", data)));
    }
    await(latch);
    List<Attachment> added = beacon.getAttachments();
    assertEquals(2, added.size());
    // Attachment names are built under the beacon's own name.
    assertTrue(added.get(0).attachmentName.startsWith(beacon.beaconName + "/attachments/"));

    List<Attachment> listed = new ArrayList<>();
    latch = new CountDownLatch(1);
    api.listAttachments(new ListAttachmentsCallback(latch, GSON, listed), beacon.beaconName);
    await(latch);
    // Compared as sets because the two creates may finish in either order.
    assertEquals(new java.util.HashSet<>(added), new java.util.HashSet<>(listed));

    Attachment removed = added.get(0);
    Attachment kept = added.get(1);
    latch = new CountDownLatch(1);
    api.delete(new DeleteAttachmentCallback(latch, beacon, removed, scans, beacons), removed.attachmentName);
    await(latch);
    // The delete callback also removes the attachment from the local beacon; the listing that
    // follows confirms it is gone from the server too.
    assertEquals(Collections.singletonList(kept), beacon.getAttachments());

    listed.clear();
    latch = new CountDownLatch(1);
    api.listAttachments(new ListAttachmentsCallback(latch, GSON, listed), beacon.beaconName);
    await(latch);
    assertEquals(Collections.singletonList(kept), listed);
  }
}
