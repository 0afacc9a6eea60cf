/*
 * Waits up to 15 seconds for a latch, then moves the UI on according to the fragment tag it was
 * given. A timeout or an interrupt is not treated as a failure: the action runs with whatever
 * results have arrived.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class EnableActionThread extends Thread {

  public EnableActionThread(
      MainActivity activity, CountDownLatch latch, boolean scan,
      String returnAction) {
    super();
    this.activity = activity;
    this.latch = latch;
    this.scan = scan;
    this.action = returnAction;
  }

  @Override
  public final void run() {
    try {
      latch.await(15L, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // Carrying on with incomplete results...
      Log.e("BTMainActivity", "Latch interrupted", e);
    }
    // With scan set, the current screen is popped off the back stack before the next one is shown.
    if (scan) {
      activity.getSupportFragmentManager().popBackStack();
    }
    // Tags are compared with equals, so a tag matching no branch leaves the UI as it is after the
    // optional pop.
    if (action.equals(ScannedResultsFragment.TAG)) {
      activity.showScannedResults(1, false);
    } else if (action.equals(ScannedResultsFragment.TAG)) {
      activity.runOnUiThread(new ReturnToMainRunnable(activity));
    } else if (action.equals(BeaconListFragment.TAG)) {
      activity.runOnUiThread(new RefreshBeaconsRunnable(activity));
    } else if (action.equals(ChooseProjectFragment.TAG)) {
      activity.runOnUiThread(new ReloadRunnable(activity));
    }
  }

  private MainActivity activity;
  private CountDownLatch latch;
  private boolean scan;
  private String action;
}
