/*
 * Forwards every click, whichever view it came from, to activity.pickAccount().
 */
package unnamed;

import android.view.View;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class PickAccountClickListener implements View.OnClickListener {
  
  public PickAccountClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.pickAccount();
  }
  
  private MainActivity activity;
}
