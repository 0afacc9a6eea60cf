/*
 * Turns BLE scan results into BeaconScanResult objects. Only records that carry the Eddystone
 * service UUID or manufacturer data for id 76 are parsed. An Eddystone frame is classified by its
 * first byte into type 3, 4 or -2; manufacturer data becomes type 1. In both cases the identifier
 * and tx power are cut from fixed offsets. Each beacon is keyed by the hex of its identifier, with
 * URL frames also keyed by device address, and it enters the results queue only on first sight.
 * When ScanStopTask stops the scan, it hands that queue to a ScanCompleteListener.
 */
package unnamed;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.BeaconScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Scan callback that parses results into BeaconScanResult objects and queues each new beacon once.
 */
public class BeaconScanCallback extends ScanCallback {
    private static final String TAG = BeaconScanCallback.class.getSimpleName();

    /**
     * A concurrent queue, because ScanStopTask reads it from another thread once the scan stops.
     */
    final ConcurrentLinkedQueue<BeaconScanResult> results = new ConcurrentLinkedQueue<>();
    /**
     * Grows for the life of this callback, and each contains() check is linear in the number of
     * beacons seen.
     */
    private final List<String> seenKeys = new ArrayList<>();

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }

        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
        // Replaced with an empty list so that the contains() calls work and BeaconScanResult never
        // receives null.
        if (serviceUuids == null) {
            serviceUuids = new ArrayList<>();
        }

        // Exit if it's not beacon
        if (!(
                serviceUuids.contains(BeaconScanner.eddystoneServiceUuid) ||
                        scanRecord.getManufacturerSpecificData(76)  != null)) {
            return;
        }
        String name = result.getDevice().getName();
        // A device with no advertised name is stored with "" as its name.
        if (name == null) {
            name = "";
        }

        // These MIN_VALUE sentinels mark fields that no branch has filled in yet.
        int beaconType = Integer.MIN_VALUE;
        int txPower = Integer.MIN_VALUE;
        byte[] identifier = null;
        int rssi = result.getRssi();
        String resultKey = null;

        // The Eddystone branch is tested first, so a record that has both kinds of data is parsed
        // as Eddystone.
        if (serviceUuids.contains(BeaconScanner.eddystoneServiceUuid)) {
            byte[] serviceData = scanRecord.getServiceData(BeaconScanner.eddystoneServiceUuid);
            if (serviceData == null) {
                return;
            }

            // Each length check guarantees that the slice below stays in range. For example, a
            // 20-byte frame whose first byte is 0x00 yields bytes 2 through 17 as a 16-byte
            // identifier and ignores the last two bytes.
            boolean isEddystoneUid = serviceData.length >= 18 && serviceData[0] == 0x00;
            boolean isEddystoneTlm = serviceData.length >= 10 && serviceData[0] == 0x30;
            boolean isEddystoneUrl = serviceData.length >= 5 && serviceData[0] == 0x10;
            if (isEddystoneUid) {
                beaconType = 3;
                identifier = Arrays.copyOfRange(serviceData, 2, 18);
            } else if (isEddystoneTlm) {
                // TLM
                beaconType = 4;
                identifier = Arrays.copyOfRange(serviceData, 2, 10);
            } else if (isEddystoneUrl) {
                // URL
                beaconType = -2;
                identifier = Arrays.copyOfRange(serviceData, 2, serviceData.length);
                // URL frames are keyed by content plus device address, so the same URL from two
                // devices is queued twice.
                resultKey = ByteUtils.bytesToHex(identifier) + result.getDevice().getAddress();
            } else {
                // We have service data, but can't make sense of it.
                return;
            }
            // Java bytes are signed, so a byte of 0xEE becomes a txPower of -18.
            txPower = serviceData[1];
        } else  if (scanRecord.getManufacturerSpecificData(76) != null) {
            // Read again because the result of the condition above was not kept.
            byte[] data = scanRecord.getManufacturerSpecificData(76);

            // Need at least the identifier (+ the tx power)
            if (data == null || data.length < 23) {
                return;
            }

            // The minimum length of 23 ensures that index 22 exists; bytes 2 through 21 form a
            // 20-byte identifier.
            beaconType = 1;
            identifier = Arrays.copyOfRange(data, 2, 22);
            txPower = data[22]; // signed int
        }
        if (beaconType == Integer.MIN_VALUE || identifier == null || txPower == Integer.MIN_VALUE) {
            // Couldn't parse data for this scan
            return;
        }

        // For example, an identifier of {0x0A, 0xFF} gives the key "0aff".
        String key = resultKey != null ? resultKey : ByteUtils.bytesToHex(identifier);
        // Later advertisements from a known beacon are dropped, so the RSSI and name stay as they
        // were at first sight.
        if (seenKeys.contains(key)) {
            // Already reported this beacon
            return;
        }

        seenKeys.add(key);
        Beacon beacon = new Beacon(beaconType, identifier);
        BeaconScanResult beaconScanResult = new BeaconScanResult(result.getDevice().getAddress(), name, serviceUuids, rssi, txPower, beacon);
        results.add(beaconScanResult);
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Scan failures add nothing to the results queue.
        super.onScanFailed(errorCode);
    }

}
