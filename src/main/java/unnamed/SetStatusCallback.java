/*
 * Handles the HTTP response to a beacon status change. On success it writes the new status into
 * whichever of the activity's scanResults and beacons maps hold the beacon. It then posts a UI
 * runnable chosen by the action tag: scanned results, beacon list or project chooser. Failures are
 * only logged.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class SetStatusCallback implements Callback {

  public SetStatusCallback(
      MainActivity activity, String beaconName,
      String decommissioned, String targetActivity) {
    this.activity = activity;
    this.beaconName = beaconName;
    this.status = decommissioned;
    this.action = targetActivity;
    
  }

  @Override
  public final void onFailure(Request request, IOException e) {
    Log.e("BTMainActivity",
        "onFailure setting status to " + status, e);
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    String body = response.body().string();
    if (!response.isSuccessful()) {
      Log.e(
          "BTMainActivity",
          "Unsuccessful call setting status to " + status + ": " + body);

    } else {
      // Success.
      if (activity.scanResults.containsKey(
          beaconName)) {
        // Each map is checked on its own, so a beacon cached in only one of them is still updated
        // there.
        activity.scanResults.get(beaconName).beacon
            .status = status;
      }
      if (activity.beacons.containsKey(beaconName)) {
        activity.beacons.get(beaconName)
        .status = status;
      }
      
      // An action tag that matches none of the three leaves the screen as it is.
      if (action.equals(ScannedResultsFragment.TAG)) {
        activity.runOnUiThread(new ReturnToMainRunnable(activity));
      } else if (action.equals(BeaconListFragment.TAG)) {
        activity.runOnUiThread(new RefreshBeaconsRunnable(activity));
      } else if (action.equals(ChooseProjectFragment.TAG)) {
        activity.runOnUiThread(new ReloadRunnable(activity));
      }
    }
  }
  
  private MainActivity activity;
  private final String beaconName;
  private final String status;
  private final String action;
}
