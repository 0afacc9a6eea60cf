/*
 * Shows the activity's current beacon list and is posted to the UI thread through runOnUiThread.
 * If the container holds another fragment, or none, a new BeaconListFragment replaces it;
 * otherwise the existing one is updated in place.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class RefreshBeaconsRunnable implements Runnable {

  @Override
  public final void run() {
    Fragment existingFragment =
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (existingFragment == null || !(existingFragment instanceof BeaconListFragment)) {
      FragmentTransaction transaction =
        activity.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container,
          BeaconListFragment.newInstance(activity.getBeaconList()))
              .commit();
    } else {
      BeaconListFragment beaconFragment =
          (BeaconListFragment) existingFragment;
      // The fragment's list and its adapter both point to the fresh list before
      // notifyDataSetChanged, so the redraw uses the new data.
      beaconFragment.beacons =
          activity.getBeaconList();
      beaconFragment.adapter.setBeacons(beaconFragment.beacons);
      beaconFragment.adapter.notifyDataSetChanged();
      if (beaconFragment.beacons.isEmpty()) {
        Toast.makeText(
            beaconFragment.getActivity(),
            "No beacons registered for the current project", 
            Toast.LENGTH_SHORT).show();
      }
      // refreshLayout may be null, in which case there is no refresh indicator to stop.
      if (beaconFragment.refreshLayout != null) {
        beaconFragment.refreshLayout.setRefreshing(false);
      }
    }
  }
  
  RefreshBeaconsRunnable(MainActivity activity) {
    this.activity = activity;
  }

  private MainActivity activity;
}
