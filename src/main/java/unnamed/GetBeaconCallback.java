package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Callback is responsible for updating the queue of beacon scan results whose statuses have just been checked against
 * the Beacon API.
 */
public class GetBeaconCallback implements Callback {
  private static final String TAG = GetBeaconCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final BeaconScanResult scanResult;
  private ConcurrentLinkedQueue<BeaconScanResult> queue;

  /**
   * @param latch the latch to count down whenever a response is received
   * @param gson parser for converting JSON responses to POJOs
   * @param scanResult the current scan result whose status was checked.
   * @param queue the queue to which to add the BeaconScanResult after its status has been retrieved.
   */
  public GetBeaconCallback(CountDownLatch latch, Gson gson, BeaconScanResult scanResult,
                                ConcurrentLinkedQueue<BeaconScanResult> queue) {
    this.latch = latch;
    this.gson = gson;
    this.scanResult = scanResult;
    this.queue = queue;
  }

  @Override
  public final void onFailure(Request request, IOException e) {
    // A transport failure drops the result but still counts down, so BeaconScanWorker's wait can
    // end early.
    latch.countDown();
    Log.e(TAG, "getBeacon onFailure", e);
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      // Only 200 and 404 put the result in the queue. 403, 500 and every other code drop it, so it
      // never reaches the owner's scan results.
      switch (response.code()) {
        case 200:
          Beacon foundBeacon = gson.fromJson(body, Beacon.class);
          // Replaces the scanned beacon with the API's copy, using the same post-parse steps as
          // ListBeaconsCallback and UpdateBeaconCallback.
          foundBeacon.isRegistered = 2;
          foundBeacon.advertisedId.setIdBytes();
          foundBeacon.advertisedId.setTypeOrdinal();
          scanResult.beacon = foundBeacon;
          queue.add(scanResult);
          break;
        case 403:
          break;
        case 404:
          // Unregistered beacons are queued too, unless they are Eddystone-EID
          if (!scanResult.beacon.advertisedId.type.equals("EDDYSTONE_EID"))
            queue.add(scanResult);
          break;
        case 500:
          break;
        default:
          Log.e(TAG, String.format(Locale.UK, "Unhandled getBeacon %d service response for %s, body %s",
                  response.code(), scanResult.beacon.beaconName, body));
      }
    } finally {
      // Runs for every status code and for parse errors, keeping the one-countdown-per-result rule
      // that BeaconScanWorker's latch size relies on.
      latch.countDown();
    }
  }
}
