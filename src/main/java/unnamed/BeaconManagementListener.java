package unnamed;

/**
 * Implemented by the host activity: the beacon list asks it to fetch the project's beacons.
 */
public interface BeaconManagementListener {
  void listBeacons();
}
