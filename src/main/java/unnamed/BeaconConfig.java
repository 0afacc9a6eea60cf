package unnamed;

/**
 * What the GATT configuration flow learnt about one beacon: its lock state and capabilities, the
 * unlock key entered for it, and the ECDH key and EID slot data read back after the EID config.
 */
public final class BeaconConfig {
  /** Lock State characteristic value of a locked beacon (0x01, 0x02: unlocked). */
  static final int LOCKED = 0;

  public final String address;
  public byte[] unlockKey;
  public byte[] ecdhKey = new byte[0];
  public byte[] eidSlotData = new byte[0];
  public boolean configServiceSupported;
  /** Max supported EID slots from the Broadcast Capabilities; 0 when not read. */
  public int eidCapability;
  /** Last Lock State read; -1 until one is read. */
  int lockState = -1;

  public BeaconConfig(String address) {
    this.address = address;
  }

  public boolean isLocked() {
    return lockState == LOCKED;
  }

  public boolean isEidCapable() {
    return eidCapability != 0;
  }
}
