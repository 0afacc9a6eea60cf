/*
 * Runnable posted to the UI thread that shows the activity's project chooser when it runs.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class ReloadRunnable implements Runnable {

  @Override
  public final void run() {
    activity.showProjectChooser();
  }
  
  ReloadRunnable(MainActivity activity) {
    this.activity = activity;
  }
  private MainActivity activity;
}
