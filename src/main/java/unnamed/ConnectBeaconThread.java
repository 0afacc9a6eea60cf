package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.EidParamsResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * The connect step of the EID flow: fetches the service's EID params (its public ECDH key is kept
 * as hex in the activity) and has the GATT manager connect to the beacon and read its config. Each
 * of the two counts the latch down once it ends.
 */
public final class ConnectBeaconThread extends Thread {
  private final MainActivity activity;
  private final CountDownLatch latch;
  private final String address;

  public ConnectBeaconThread(MainActivity activity, CountDownLatch latch, String address) {
    super();
    this.activity = activity;
    this.latch = latch;
    this.address = address;
  }

  @Override
  public final void run() {
    activity.beaconApi.getEidParams(new EidParamsCallback(activity, latch));
    GattManager gattManager = activity.gattManager;
    gattManager.latch = latch;
    gattManager.operation = 1;
    gattManager.connected = false;
    gattManager.config = new BeaconConfig(address);
    if (gattManager.service == null || !gattManager.service.connect(address)) {
      gattManager.latch = null;
      latch.countDown();
    }
  }

  /** Stores the service's public ECDH key as hex; null stays when it can't be had. */
  static final class EidParamsCallback implements Callback {
    private final MainActivity activity;
    private final CountDownLatch latch;

    EidParamsCallback(MainActivity activity, CountDownLatch latch) {
      this.activity = activity;
      this.latch = latch;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
      Log.e(GattManager.TAG, "Failed to fetch EID params", e);
      latch.countDown();
    }

    @Override
    public final void onResponse(Response response) throws IOException {
      try {
        String body = response.body().string();
        if (response.isSuccessful()) {
          EidParamsResponse params = MainActivity.GSON.fromJson(body, EidParamsResponse.class);
          if (params != null && params.serviceEcdhPublicKey != null) {
            activity.publicKey = ByteUtils.bytesToHex(ByteUtils.decodeBase64(params.serviceEcdhPublicKey));
          }
        } else {
          Log.w(GattManager.TAG, "Unsuccessful call to getEidParams: " + body);
        }
      } finally {
        latch.countDown();
      }
    }
  }
}
