package unnamed;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.util.List;

/**
 * Actions the beacon editor hands to its host. A confirmed delete calls removeProperty, an entered
 * unlock code (or, on an unlocked beacon, the EID switch) calls writeKey, and the connect toggle
 * calls lockBeacon or unlockBeacon.
 */
public interface BeaconActionCallback {

    void setBeaconName(String name);

    void updateAttachments(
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

    void removeProperty(String beaconName, String fragmentTag);

    void writeKey(byte[] key);

    void lockBeacon(String beaconName, String fragmentTag);

    void unlockBeacon(String beaconName, String fragmentTag);

    void showError(String message);
}
