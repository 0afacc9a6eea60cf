/*
 * After an unlock attempt finishes or 15 seconds pass, copies the beacon's lock state and EID
 * capability from gattManager.config into the EditBeaconFragment, then reacts. A beacon that is
 * still locked posts UnlockFailedRunnable, and a beacon without EID support posts
 * EidNotCapableRunnable. Otherwise the connect menu item is enabled. Other screens are skipped.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import android.support.v4.app.Fragment;

public final class UnlockThread extends Thread {
  private CountDownLatch latch;

  public UnlockThread(MainActivity activity, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.latch = latch;
  }

  
  @Override
  public final void run() {
    try {
      latch.await(15L, TimeUnit.SECONDS);
      Fragment fragment = activity.getSupportFragmentManager().findFragmentById(
          R.id.fragment_container);
      if (!(fragment instanceof EditBeaconFragment)) {
        // We must be in some other screen, skip this.
        return;
      }
      EditBeaconFragment eEidFragment = (EditBeaconFragment) fragment;
      BeaconConfig lockInfo = activity.gattManager.config;
      

      // Both flags are stored on the fragment before the branching, so they hold the latest read
      // whichever branch runs.
      eEidFragment.beaconLocked = lockInfo.isLocked();
      eEidFragment.beaconEidCapable = lockInfo.isEidCapable();
      
      if (eEidFragment.beaconLocked) {
        eEidFragment.getActivity().runOnUiThread(
            new UnlockFailedRunnable(eEidFragment));
      } else if (!eEidFragment.beaconEidCapable) {
        eEidFragment.getActivity().runOnUiThread(
          new EidNotCapableRunnable(eEidFragment));
      } else {
        eEidFragment.connectEnabled = true;
        eEidFragment.getActivity().invalidateOptionsMenu();
      }
    } catch (InterruptedException e) {
      Log.e("BTMainActivity",
          "gattManager.unlockAndRead() latch interrupted", e);
    }
  }

  private MainActivity activity;
}
