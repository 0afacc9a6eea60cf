/*
 * Rebuilds the beacon map from a successful list-beacons reply. The map is cleared first. Each
 * listed beacon, except decommissioned ones when those are not wanted, is marked with isRegistered
 * 2, has its advertised id prepared and is stored under its name. A scan result with the same name
 * gets that beacon object too. Unsuccessful replies only log and leave both maps alone. Every path
 * counts the latch down once.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.android.apps.location.beacon.beacontools.model.ListBeaconsResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class ListBeaconsCallback implements Callback {
  private static final String TAG = ListBeaconsCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final ConcurrentHashMap<String, BeaconScanResult> scanResults;
  private final ConcurrentHashMap<String, Beacon> beacons;
  private final boolean includeDecommissioned;

  public ListBeaconsCallback(CountDownLatch latch, Gson gson, ConcurrentHashMap<String, BeaconScanResult> scanResults,
                             ConcurrentHashMap<String, Beacon> beacons, boolean includeDecomm) {
    this.latch = latch;
    this.gson = gson;
    this.scanResults = scanResults;
    this.beacons = beacons;
    this.includeDecommissioned = includeDecomm;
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
        Log.e(TAG, valueOf.length() != 0 ? "Unsuccessful call for listBeacons, body: ".concat(valueOf)
                : new String("Unsuccessful call for listBeacons, body: "));
      } else {
        ArrayList<Beacon> beaconList = gson.fromJson(body, ListBeaconsResponse.class).beacons;
        // Clearing happens before the null check, so a successful reply with no beacons field
        // leaves the map empty rather than holding the old beacons.
        beacons.clear();
        if (beaconList == null) return;
        for (Beacon beacon : beaconList) {
          // A skipped decommissioned beacon is neither stored nor pushed into a scan result, so a
          // matching scan result keeps its old beacon.
          if (includeDecommissioned == false && beacon.status.equals("DECOMMISSIONED")) continue;
          beacon.isRegistered = 2;
          beacon.advertisedId.setIdBytes();
          beacon.advertisedId.setTypeOrdinal();
          beacons.put(beacon.beaconName, beacon);
          if (scanResults.containsKey(beacon.beaconName)) {
            // Only existing scan results are updated; none are added.
            scanResults.get(beacon.beaconName).beacon = beacon;
          }
        }
      }
    } finally {
      latch.countDown();
    }
  }
}
