/*
 * Handles the reply to a request that adds an attachment to a beacon. A successful body is parsed
 * into an Attachment and added to the matching beacon in both the scan-result map and the beacon
 * map, each keyed by the beacon's name. Failures and unsuccessful replies only log. Every outcome
 * counts the shared latch down once, so a thread waiting on it can go on.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class AddAttachmentCallback implements Callback {
  private static final String TAG = AddAttachmentCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final Beacon beacon;
  private final ConcurrentHashMap<String, BeaconScanResult> scanResults;
  private final ConcurrentHashMap<String, Beacon> beacons;

  public AddAttachmentCallback(CountDownLatch latch, Gson gson, Beacon beacon,
                               ConcurrentHashMap<String, BeaconScanResult> scanResults,
                               ConcurrentHashMap<String, Beacon> beacons) {
    this.latch = latch;
    this.gson = gson;
    this.beacon = beacon;
    this.scanResults = scanResults;
    this.beacons = beacons;
  }

  @Override
  public final void onFailure(Request request, IOException e) {
    Log.e(TAG, "onFailure for AddAttachment", e);
    // A transport failure changes neither map but must still count down, or a waiter would block
    // until its own timeout.
    latch.countDown();
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (!response.isSuccessful()) {
        String valueOf = String.valueOf(body);
        Log.e(TAG, valueOf.length() != 0 ? "Unsuccessful response for AddAttachment, body: ".concat(valueOf) :
                new String("Unsuccessful response for AddAttachment, body: "));
      } else {
        Attachment attachment = gson.fromJson(body, Attachment.class);
        // Each map is checked on its own. A beacon missing from one map is still updated in the
        // other, and if neither holds it the parsed attachment is dropped.
        if (scanResults.containsKey(beacon.beaconName)) scanResults.get(beacon.beaconName).beacon.addAttachment(attachment);
        if (beacons.containsKey(beacon.beaconName)) beacons.get(beacon.beaconName).addAttachment(attachment);
      }
    } finally {
      latch.countDown();
    }
  }
}
