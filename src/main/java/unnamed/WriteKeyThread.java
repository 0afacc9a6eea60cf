/*
 * Stores an unlock key in the beacon config and moves the unlock along. If no unlock is needed,
 * the latch is released at once. Otherwise the thread connects first or, when already connected,
 * reads the unlock characteristic.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;

public final class WriteKeyThread extends Thread {
  private CountDownLatch latch;

  public WriteKeyThread(
      MainActivity activity, byte[] keyData, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.keyData = keyData;
    this.latch = latch;
  }
  
  @Override
  public final void run() {
    GattManager gattManager = activity.gattManager;
    // The latch is placed on gattManager before any branch, so it is in place whichever path runs.
    gattManager.latch = latch;
    gattManager.config.unlockKey = keyData;
    if (!gattManager.requiresUnlock()) {
      latch.countDown();
    } else if (!gattManager.connected) {
      gattManager.operation = 2;
      gattManager.service.connect(gattManager.config.address);
    } else {
      gattManager.service.read(gattManager.unlockCharacteristic);
    }
  }

  private MainActivity activity;
  private byte[] keyData;
}
