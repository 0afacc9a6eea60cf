/*
 * Starts an EID configuration write to the beacon. It builds the config bytes from the service
 * public key and stores them on gattManager together with the latch, the operation code and the
 * enable flag. It then writes a one-byte value to the config characteristic. The latch is counted
 * down here only when building the bytes fails.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class WriteEidConfigThread extends Thread {
  private CountDownLatch latch;
  private boolean enableFlag;

  public WriteEidConfigThread(MainActivity activity, boolean enable,
      CountDownLatch latch) {
    super();
    this.activity = activity;
    this.enableFlag = enable;
    this.latch = latch;
  }

  
  @Override
  public final void run() {
    GattManager gattManager = activity.gattManager;
    byte[] serviceKey =
        ByteUtils.hexToBytes(activity.publicKey);
    gattManager.latch = latch;
    try {
      gattManager.operation = 3;
      gattManager.enableFlag = enableFlag;
      // Config data: 48, the service key, then 12.
      ByteArrayOutputStream stream = new ByteArrayOutputStream(18);
      stream.write(48);
      stream.write(serviceKey);
      stream.write(12);
      gattManager.eidConfigData = stream.toByteArray();
      gattManager.configCharacteristic.setValue(new byte[] {1});
      gattManager.service.write(gattManager.configCharacteristic);
    } catch (IOException e) {
      Log.e(GattManager.TAG, "Error constructing EID data", e);
      latch.countDown();
    }
  }

  private MainActivity activity;
}
