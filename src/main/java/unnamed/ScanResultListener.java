/*
 * When a scan completes, starts a BeaconScanWorker with this listener, the collected results and
 * the show-decommissioned preference, which defaults to false. activity and scanIndex are
 * package-visible, so code holding this listener can read them.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ScanResultListener implements ScanCompleteListener {

  public ScanResultListener(MainActivity activity, int scanResultIndex) {
    this.activity = activity;
    this.scanIndex = scanResultIndex;
  }

  @Override
  public final void onScanComplete(
      ConcurrentLinkedQueue<BeaconScanResult> result) {
    boolean showDecommissioned = activity.prefs.getBoolean(
        activity.getResources().getString(
            R.string.pref_show_decommissioned),
        false);
    BeaconScanWorker worker = new BeaconScanWorker(
        this, result, showDecommissioned);
    worker.start();
  }
  
  final MainActivity activity;
  final int scanIndex;
}
