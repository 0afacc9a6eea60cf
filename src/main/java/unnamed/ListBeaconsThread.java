/*
 * Sends a search for the project's beacons, then calls activity.runAction with the same latch and
 * the beacon-list tag without waiting for the response. The callback fills the activity's
 * scanResults and beacons maps. It is told whether to keep decommissioned beacons through a
 * preference that defaults to false.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;

public final class ListBeaconsThread extends Thread {
  private CountDownLatch latch;

  public ListBeaconsThread(MainActivity activity, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.latch = latch;
  }
  
  @Override
  public final void run() {
    ListBeaconsCallback beaconCallback = new ListBeaconsCallback(
        latch, MainActivity.GSON, activity.scanResults,
        activity.beacons, activity.prefs.getBoolean(
            activity.getResources().getString(R.string.pref_show_decommissioned),
            false));
    activity.beaconApi.searchBeacons(beaconCallback, "");
    activity.runAction(latch, BeaconListFragment.TAG, false);
  }

  private MainActivity activity;
}
