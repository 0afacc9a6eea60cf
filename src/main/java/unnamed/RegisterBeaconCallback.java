/*
 * Handles the HTTP response to a beacon registration. On success it disconnects from the beacon
 * and parses the registered Beacon from the body. It stores that Beacon under the scan-result key
 * given at construction, and in the beacons map if the map already has it. It then either returns
 * to the scan results or starts the attachment uploads. Failures are only logged or shown in a
 * toast.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class RegisterBeaconCallback implements Callback {
  
  public RegisterBeaconCallback(
      MainActivity activity, String uid,
      List attachments, Beacon beacon) {
    this.activity = activity;
    this.name = uid;
    this.attachments = attachments;
    this.beacon = beacon;
  }

  @Override
  public final void onFailure(Request request, IOException e) {
    Log.e("BTMainActivity", "onFailure for register beacon", e);
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    // The body is read once, before the success check, because both branches use it.
    String body = response.body().string();
    if (!response.isSuccessful()) {
      Log.e("BTMainActivity",
          "Unsuccessful call to register beacon, body: " + body);
      Toast.makeText(
          activity,
          "Failed to register beacon: " + body, Toast.LENGTH_LONG)
              .show();
    } else {
      // Successful registration.
      
      activity.gattManager.disconnect();

      Beacon newBeacon = MainActivity.GSON.fromJson(
          body, Beacon.class);
      newBeacon.isRegistered = 2;
      newBeacon.advertisedId.setIdBytes();
      newBeacon.advertisedId.setTypeOrdinal();
      // The scan-result key is the uid passed in, not the new beacon's name; beacons is updated
      // only when it already holds that name.
      activity.scanResults.get(name).beacon = newBeacon;

      if (activity.beacons.containsKey(newBeacon.beaconName)) {
        activity.beacons.put(newBeacon.beaconName, newBeacon);
      }

      if (attachments.isEmpty()) {
        activity.getSupportFragmentManager().popBackStack();
        activity
            .showScannedResults(1);
      } else {
        // The latch gets one count per attachment, so 3 attachments give a count of 3, matching
        // the one request AttachmentUploadThread sends for each attachment.
        CountDownLatch attachmentLatch =
            new CountDownLatch(attachments.size());
        (new AttachmentUploadThread(this, attachmentLatch)).start();
        activity.runAction(attachmentLatch, ScannedResultsFragment.TAG, true);
      }
    }
  }
  
  /**
   * activity, attachments and beacon are package-visible because AttachmentUploadThread reads them
   * from this callback.
   */
  final MainActivity activity;
  private String name;
  final List attachments;
  final Beacon beacon;
}
