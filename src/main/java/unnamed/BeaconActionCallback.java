package unnamed;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.util.List;

/**
 * Actions the beacon editor hands to its host. A confirmed delete calls decommissionBeacon, an
 * entered unlock code (or, on an unlocked beacon, the EID switch) calls writeKey, and the
 * activation toggle calls activateBeacon or deactivateBeacon.
 */
public interface BeaconActionCallback {

    void loadAttachments(String beaconName);

    void registerNewBeacon(
        Beacon beacon,
        List<Attachment> attachments,
        boolean eidEnabled,
        boolean shareEnabled
    );

    void updateBeacon(
        Beacon beacon,
        String beaconName,
        List<Attachment> addedAttachments,
        List<Attachment> deletedAttachments);

    void decommissionBeacon(String beaconName, String fragmentTag);

    void writeKey(byte[] key);

    void activateBeacon(String beaconName, String fragmentTag);

    void deactivateBeacon(String beaconName, String fragmentTag);

    void connectToBeacon(String deviceAddress);
}
