package unnamed;

/**
 * Constants required for advertising interoperability
 */
public final class ManufacturerDataConstants {

    /**
     * Passed as the data and mask arguments of the manufacturer-data scan filter in BeaconScanner.
     */
    static final byte[] IBEACON_TYPE = {(byte) 2};
    static final byte[] IBEACON_LENGTH = {(byte) 21};
}
