/*
 * After a connect-and-read finishes or 15 seconds pass, reports on the EditBeaconFragment whether
 * EID setup can go on. It first checks that a service public key exists. It then uses
 * gattManager's connection state and the BeaconConfig it read to post an UnlockResultRunnable to
 * the UI thread, show a status message, or enable the connect menu item. Nothing happens while
 * another fragment is showing.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import android.support.v4.app.Fragment;

public final class EnableEidThread extends Thread {
  private CountDownLatch latch;

  public EnableEidThread(MainActivity activity, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.latch = latch;
  }

  
  @Override
  public final void run() {
    try {
      latch.await(15L, TimeUnit.SECONDS);

      // A missing publicKey is reported before the connection state is looked at.
      if (activity.publicKey == null) {
        // We don't appear to have a service key.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null && fragment instanceof EditBeaconFragment) {
          ((EditBeaconFragment) fragment).showStatus("Failed to fetch service public ECDH key");
        }
      } else {
        Fragment fragment = activity.getSupportFragmentManager()
            .findFragmentById(R.id.fragment_container);
        if (!(fragment instanceof EditBeaconFragment)) {
          // We must be in some other screen, skip this.
          return;
        }
        EditBeaconFragment eEidFragment = (EditBeaconFragment) fragment;

        boolean didConnect = activity.gattManager.connected;
        BeaconConfig lockInfo =
            activity.gattManager.config;
        // The branches are tested in order and the first match wins, so the lock test below runs
        // only for a connected beacon.
        if (!didConnect) {
          eEidFragment.showStatus("Failed to connect to beacon");
        } else if (lockInfo.isLocked() || (!lockInfo.isLocked()
            && lockInfo.configServiceSupported)) {
          eEidFragment.getActivity().runOnUiThread(
              new UnlockResultRunnable(eEidFragment, lockInfo));
        } else if (!lockInfo.configServiceSupported) {
          eEidFragment.showStatus(
              "The beacon doesn't support the Eddystone Configuation Service");
        } else if (lockInfo.eidCapability != 0) {
          // Setting connectEnabled alone does not change the menu; invalidateOptionsMenu makes the
          // activity rebuild it.
          eEidFragment.connectEnabled = true;
          eEidFragment.getActivity().invalidateOptionsMenu();
        } else {
          eEidFragment.showStatus("The beacon says it doesn't support configuration as an EID device");
        }
      }
    } catch (InterruptedException e) {
      Log.e("BTMainActivity",
          "gattManager.connectAndRead() latch interrupted", e);
    }
  }

  private MainActivity activity;
}
