/*
 * Sends one create-attachment request per item in the registering callback's attachment list,
 * serialized to JSON with the shared GSON and addressed by the beacon's name. Each request gets
 * its own AddAttachmentCallback, but all of them share one latch, which RegisterBeaconCallback
 * sized to the length of the list.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;

import java.util.concurrent.CountDownLatch;

final class AttachmentUploadThread extends Thread {

  AttachmentUploadThread(
      RegisterBeaconCallback callback,
      CountDownLatch latch) {
    super();
    this.callback = callback;
    this.latch = latch;
  }

  @Override
  public final void run() {
    for (Object obj : callback.attachments) {
      Attachment a = (Attachment) obj;
      AddAttachmentCallback addCallback = new AddAttachmentCallback(
          latch, MainActivity.GSON, callback.beacon,
          callback.activity.scanResults, callback.activity.beacons);

      callback.activity.beaconApi.createAttachment(
          addCallback, callback.beacon.beaconName,
          MainActivity.GSON.toJson(a));
    }
  }

  private RegisterBeaconCallback callback;
  private CountDownLatch latch;
}
