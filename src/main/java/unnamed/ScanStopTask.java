/*
 * Stops the scan with the BeaconScanner's scanner and callback, clears the scanning flag, and then
 * passes the callback's result queue to the listener if one was given.
 */
package unnamed;

/**
 * Runnable that stops the scan upon running
 */
public final class ScanStopTask implements Runnable {
    private BeaconScanner scanner;
    private ScanCompleteListener listener;


    public ScanStopTask(BeaconScanner scanner, ScanCompleteListener listener) {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        scanner.scanner.stopScan(scanner.callback);
        scanner.scanning = false;

        if (listener != null) {
            listener.onScanComplete(scanner.callback.results);
        }
    }
}
