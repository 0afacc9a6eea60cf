package unnamed;

import android.support.v4.app.Fragment;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Checks a queue of scan results against the Beacon API in the background to find out whether
 * they are registered, then puts them into the owner's scan results.
 */
final class BeaconScanWorker extends Thread {

  /**
   * Holds the activity whose scan results will be filled with the processed scan results.
   */
  private ScanResultListener owner;

  /**
   * A handle to a queue of scan results that will be processed asynchronously.
   */
  private ConcurrentLinkedQueue<BeaconScanResult> queue;
  /**
   * Whether or not to include beacons that have already been decommissioned.
   */
  private boolean includeDecommissioned;

  /**
   * @param owner the ScanResultListener whose scan results will be populated when the queue worker completes
   * @param queue the queue of scan results to process in the background
   * @param inclDecomm whether decommissioned beacons are kept
   */
  BeaconScanWorker(ScanResultListener owner, ConcurrentLinkedQueue<BeaconScanResult> queue, boolean inclDecomm) {
    this.owner = owner;
    this.queue = queue;
    this.includeDecommissioned = inclDecomm;
  }

  /**
   * Requests the status of each scan result and waits up to 15 seconds for completion.
   * After 15 seconds, whatever has been processed so far is put in the owner's scan results.
   */
  public final void run() {
    // The latch starts at the queue's size, so each result must count down exactly once.
    // Eddystone-URL results count down here, and every other result counts down in its
    // GetBeaconCallback.
    CountDownLatch latch = new CountDownLatch(queue.size());
    ConcurrentLinkedQueue<BeaconScanResult> currentQueue = new ConcurrentLinkedQueue<>();
    for (BeaconScanResult result : queue) {
      // Eddystone-URL results skip the API lookup. They go straight into the owner's scan results,
      // keyed by beacon name followed by device address.
      if (result.beacon.advertisedId.type.equals("EDDYSTONE_URL")) {
        owner.activity.scanResults.put(new StringBuilder(String.valueOf(result.beacon.beaconName))
                .append(result.deviceAddress).toString(), result);
        latch.countDown();
      } else {
        owner.activity.beaconApi.fetch(new GetBeaconCallback(latch, MainActivity.GSON, result, currentQueue),
                result.beacon.beaconName);
      }
    }
    try {
      // Waits at most 15 seconds. A timeout or an interrupt both fall through to publishing only
      // the callbacks that have finished.
      latch.await(15, TimeUnit.SECONDS);
    } catch (InterruptedException ie) {
      // Continue
    }
    // Put whatever has been processed so far
    for (BeaconScanResult scanResult : currentQueue) {
      // Decommissioned beacons are filtered here, after lookup, because GetBeaconCallback queues
      // them like any other registered beacon.
      if (includeDecommissioned == false && scanResult.beacon.status.equals("DECOMMISSIONED")) continue;
      owner.activity.scanResults.put(scanResult.beacon.beaconName, scanResult);
    }
    // Only show the results if the scan screen is still the current fragment
    Fragment currentFragment = owner.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // findFragmentById returns null when the container holds no fragment, and then nothing is
    // shown.
    if (currentFragment != null && currentFragment instanceof ScannedResultsFragment) {
      owner.activity.showScannedResults(owner.scanIndex);
    }
  }
}
