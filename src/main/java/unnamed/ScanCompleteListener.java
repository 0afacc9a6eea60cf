/*
 * Receives the queue of beacon results once ScanStopTask has stopped a scan.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import java.util.concurrent.ConcurrentLinkedQueue;

public interface ScanCompleteListener {
    void onScanComplete(ConcurrentLinkedQueue<BeaconScanResult> results);
}
