package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

public final class PermissionRationaleDismissListener implements DialogInterface.OnDismissListener {
  
  public PermissionRationaleDismissListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs on every dismissal, whatever closed the dialog, passing the activity,
   * MainActivity.PERMISSIONS and 7 to ActivityCompat.requestPermissions.
   */
  @Override
  public final void onDismiss(DialogInterface dialog) {
    ActivityCompat.requestPermissions(
        activity,
        MainActivity.PERMISSIONS,
        7);
  }
  
  private MainActivity activity;
}
