/*
 * Waits up to 15 seconds for a beacon config write and builds an ephemeral-ID registration only if
 * the beacon returned a 32-byte ECDH key; the beacon then goes to activity.registerBeacon. The
 * beacon's advertised id is replaced by a 16-byte stable id derived from the project id in
 * projectIdView. The registration carries the beacon key, the service public key, and the
 * exponent, clock and EID value parsed from gattManager.config.eidSlotData. On any other outcome
 * the shown EditBeaconFragment, if there is one, gets a failure status.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.AdvertisedId;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.apps.location.beacon.beacontools.model.EphemeralIdRegistration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import android.support.v4.app.Fragment;

public final class EidRegistrationThread extends Thread {
  private CountDownLatch latch;

  private List attachments;

  public EidRegistrationThread(MainActivity activity,
      CountDownLatch latch, Beacon beacon, List attachments) {
    super();
    this.activity = activity;
    this.latch = latch;
    this.beacon = beacon;
    this.attachments = attachments;
  }


  @Override
  public final void run() {
    try {
      // await returns false on a timeout, which forces length to 0, so the key of an unfinished
      // write is never used.
      boolean written = latch.await(15L, TimeUnit.SECONDS);
      int length = written ? activity.gattManager.config.ecdhKey.length : 0;
      // Only a 32-byte ECDH key from a config write that ended in time is accepted; anything else
      // only shows a status.
      if (length == 32) {
        MessageDigest md;
        try {
          md = MessageDigest.getInstance("MD5");
          String projName =
              activity.projectIdView.getText().toString();
          byte[] projectIdHash = md.digest(projName.getBytes());
          byte[] random6Bytes = ByteUtils.randomMacBytes(6);
          // Stable id: first 10 bytes of the project id hash, then 6 random bytes.
          byte[] stableId = new byte[16];
          System
          .arraycopy(projectIdHash, 0, stableId, 0, 10);
          System.arraycopy(random6Bytes, 0, stableId, 10, 6);
          
          String newName = beacon.beaconName;
          
          // This type check must run before advertisedId is replaced below, because the
          // replacement discards the old type; for URL beacons the config address is appended to
          // the name.
          if (beacon.advertisedId.type.equals("EDDYSTONE_URL")) {
            newName = newName + activity.gattManager.config.address;
          }
          beacon.advertisedId = new AdvertisedId(
              3, stableId);
          

          String beaconEcdhKey =
              ByteUtils.encodeBase64(activity.gattManager.config.ecdhKey);
          byte[] servicePublicEcdhKey =
              ByteUtils.hexToBytes(activity.publicKey);
          String serviceKey =
              ByteUtils.encodeBase64(servicePublicEcdhKey);
          // ByteBuffer reads big-endian by default: byte 0 is the frame type, byte 1 the exponent,
          // bytes 2–5 the clock and bytes 6–13 the EID value.
          ByteBuffer b = ByteBuffer.wrap(activity.gattManager.config.eidSlotData);
          byte frameType = b.get();
          byte exponent = b.get();
          int clockValue = b.getInt();
          byte[] eidValue = new byte[8];
          b.get(eidValue);
          String encodedEidValue =
              ByteUtils.encodeBase64(eidValue);
          String.format(
              "EID reg params created from eidSlotData %s, " +
                  "frame type %2X, exponent %d, clock value %s, eidValue %s",
                  ByteUtils.bytesToHex(activity.gattManager.config.eidSlotData),
                  frameType, exponent, clockValue & 0x00000000ffffffffL,
                  ByteUtils.bytesToHex(eidValue));

          // The clock is sent as an unsigned decimal: 0xFFFFFFFF, which getInt reads as -1, is
          // masked to 4294967295.
          beacon.ephemeralIdRegistration = new EphemeralIdRegistration(
              beaconEcdhKey, serviceKey, String.valueOf(exponent),
              String.valueOf(clockValue & 0x00000000ffffffffL), encodedEidValue);
          
          activity.registerBeacon(beacon, newName, attachments);
        } catch (NoSuchAlgorithmException e1) {
          // Only a failed digest lookup is caught here; an interrupted wait goes to the outer
          // catch.
          Log.e("BTMainActivity", "No MD5 instance on device?", e1);
        }
      } else {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f instanceof EditBeaconFragment) {
          ((EditBeaconFragment) f).showStatus("Failed to register, beacon returned invalid ECDH key");
        }
      }
    } catch (InterruptedException e) {
      Log.e("BTMainActivity",
          "Latch interrupted while writing EID config to beacon", e);
    }
  }

  private MainActivity activity;

  private Beacon beacon;
}
