/*
 * Handles the reply to a request that removes an attachment from a beacon. On success, the
 * attachment given at construction is removed from the matching beacon in the scan-result map and
 * in the beacon map, both keyed by beacon name. The response body is read only to log an
 * unsuccessful reply. Each outcome, failure included, counts the shared latch down once.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class DeleteAttachmentCallback implements Callback {
  private static final String TAG = DeleteAttachmentCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Beacon beacon;
  private final Attachment attachment;
  private final ConcurrentHashMap<String, BeaconScanResult> scanResults;
  private final ConcurrentHashMap<String, Beacon> beacons;

  public DeleteAttachmentCallback(CountDownLatch latch, Beacon beacon, Attachment attachment,
                               ConcurrentHashMap<String, BeaconScanResult> scanResults,
                               ConcurrentHashMap<String, Beacon> beacons) {
    this.latch = latch;
    this.beacon = beacon;
    this.attachment = attachment;
    this.scanResults = scanResults;
    this.beacons = beacons;
  }

  @Override
  public final void onFailure(Request request, IOException e) {
    Log.e(TAG, "onFailure for AddAttachment", e);
    latch.countDown();
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (!response.isSuccessful()) {
        String valueOf = String.valueOf(body);
        Log.e(TAG, valueOf.length() != 0 ? "Unsuccessful response for DeleteAttachment, body: ".concat(valueOf) :
                new String("Unsuccessful response for DeleteAttachment, body: "));
      } else {
        // The local entries change only after the server reports success, so a rejected delete
        // leaves the attachment in place. A name found in neither map is a no-op.
        if (scanResults.containsKey(beacon.beaconName)) scanResults.get(beacon.beaconName).beacon.removeAttachment(attachment);
        if (beacons.containsKey(beacon.beaconName)) beacons.get(beacon.beaconName).removeAttachment(attachment);
      }
    } finally {
      // This sits in finally so the count-down happens even if reading the body throws.
      latch.countDown();
    }
  }
}
