/*
 * Wraps the adapter's BLE scanner together with static scan settings that other classes read:
 * low-latency mode with a report delay of 0, and two filters. One filter matches the Eddystone
 * service UUID, and the other matches manufacturer id 76 with data and mask from
 * ManufacturerDataConstants. The callback and scanning fields are public and are set by other
 * code, and ScanStopTask uses them to stop the scan and clear the flag.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

public class BeaconScanner {
    private static final String TAG = BeaconScanner.class.getSimpleName();

    /**
     * Bound to the main looper, so Runnables posted to it run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BluetoothLeScanner scanner;
    public BeaconScanCallback callback;
    public boolean scanning = false;

    public static final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0)
            .build();

    public static final ParcelUuid eddystoneServiceUuid = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");
    private static final ScanFilter uuidFilter = new ScanFilter.Builder()
            .setServiceUuid(eddystoneServiceUuid)
            .build();
    private static final ScanFilter manufacturerFilter = new ScanFilter.Builder()
            .setManufacturerData(76, ManufacturerDataConstants.IBEACON_TYPE, ManufacturerDataConstants.IBEACON_LENGTH)
            .build();

    /**
     * Android reports a result when it matches any filter in the list.
     */
    public static final List<ScanFilter> scanFilters;

    static {
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(uuidFilter);
        filters.add(manufacturerFilter);
        scanFilters = filters;
    }

    public BeaconScanner(BluetoothAdapter adapter) {
        // Android returns null here while Bluetooth is off.
        scanner = adapter.getBluetoothLeScanner();
    }
}
