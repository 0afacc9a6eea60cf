/*
 * Applies a successful beacon-update reply. The returned beacon is parsed, marked with
 * isRegistered 2, has its advertised id prepared and receives the attachments of the beacon sent
 * with the update. It then replaces the entries of that name in the scan-result and beacon maps.
 * Unsuccessful replies and failures only log. The shared latch is counted down once on every path.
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

public class UpdateBeaconCallback implements Callback {
  private static final String TAG = UpdateBeaconCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final Beacon beacon;
  private final ConcurrentHashMap<String, BeaconScanResult> scanResults;
  private final ConcurrentHashMap<String, Beacon> beacons;

  public UpdateBeaconCallback(CountDownLatch latch, Gson gson, Beacon beacon,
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
    Log.e(TAG, "onFailure for Update", e);
    latch.countDown();
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (!response.isSuccessful()) {
        String valueOf = String.valueOf(body);
        Log.e(TAG, valueOf.length() != 0 ? "Unsuccessful response for Update, body: ".concat(valueOf) :
                new String("Unsuccessful response for Update, body: "));
      } else {
        Beacon responseBeacon = gson.fromJson(body, Beacon.class);
        responseBeacon.isRegistered = 2;
        responseBeacon.advertisedId.setIdBytes();
        responseBeacon.advertisedId.setTypeOrdinal();

        // Attachments are copied from the local beacon so the replacing object keeps them,
        // whatever the reply itself contains.
        for (Attachment attachment : beacon.getAttachments()) {
          responseBeacon.addAttachment(attachment);
        }

        // Lookups use the name from the reply, not the local beacon's name. For a scan result,
        // only its beacon field is swapped.
        if (scanResults.containsKey(responseBeacon.beaconName)) scanResults.get(responseBeacon.beaconName).beacon = responseBeacon;
        // Because of the containsKey check, put only replaces an existing entry and never adds a
        // beacon that was not already in the map.
        if (beacons.containsKey(responseBeacon.beaconName)) beacons.put(responseBeacon.beaconName, responseBeacon);
      }
    } finally {
      latch.countDown();
    }
  }
}
