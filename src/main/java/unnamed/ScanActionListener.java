package unnamed;

/**
 * Implemented by the host activity: the scan screen asks it to scan, and to drop a GATT connection.
 */
public interface ScanActionListener {
  void startScanning(int tabIndex);

  void disconnectGatt();
}
