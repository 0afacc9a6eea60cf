package unnamed;

import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class RefreshBeaconsRunnable implements Runnable {

  @Override
  public final void run() {
    // Must run on the UI thread. Adds a new list fragment if none is shown, else refreshes the
    // shown one in place.
    eq existingFragment =
        activity.b_().a(z.cz);
    if (existingFragment == null || !(existingFragment instanceof BeaconListFragment)) {
      ei transaction =
        activity.b_().a();
      transaction.a(z.cz,
          BeaconListFragment.newInstance(activity.getBeaconList()))
              .b();
    } else {
      BeaconListFragment beaconFragment =
          (BeaconListFragment) existingFragment;
      beaconFragment.beacons =
          activity.getBeaconList();
      beaconFragment.adapter.setBeacons(beaconFragment.beacons);
      beaconFragment.adapter.c.a();
      // An empty list still replaces the old one, then shows a toast.
      if (beaconFragment.beacons.isEmpty()) {
        Toast.makeText(
            beaconFragment.f(),
            "No beacons registered for the current project", 
            Toast.LENGTH_SHORT).show();
      }
      // The refresh layout may not exist yet, so it is null-checked.
      if (beaconFragment.refreshLayout != null) {
        beaconFragment.refreshLayout.a(false);
      }
    }
  }
  
  RefreshBeaconsRunnable(MainActivity activity) {
    this.activity = activity;
  }

  private MainActivity activity;
}
