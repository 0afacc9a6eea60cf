/*
 * Runnable posted to the UI thread that shows the scanned-results screen, passing 1 and false,
 * when it runs.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class ReturnToMainRunnable implements Runnable {

  @Override
  public final void run() {
    activity.showScannedResults(1, false);
  }
  
  ReturnToMainRunnable(MainActivity activity) {
    this.activity = activity;
  }
  private MainActivity activity;
}
