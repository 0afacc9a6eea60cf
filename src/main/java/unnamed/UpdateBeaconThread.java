/*
 * Sends every change for an edited beacon at once: a patch of the beacon as JSON, one create
 * request per new attachment, and one delete request per attachment to remove, addressed by its
 * attachmentName. None of the requests waits for another.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class UpdateBeaconThread extends Thread {
  private CountDownLatch latch;

  public UpdateBeaconThread(
      MainActivity activity, CountDownLatch latch,
      Beacon beacon, List attachments, List extraAttachments) {
    super();
    this.activity = activity;
    this.latch = latch;
    this.beacon = beacon;
    this.attachments = attachments;
    this.extraAttachments = extraAttachments;
  }

  
  @Override
  public final void run() {
    // Every callback gets the same latch and the shared maps; for example, 2 new attachments and 1
    // removal make 4 requests sharing it.
    UpdateBeaconCallback callback = new UpdateBeaconCallback(
        latch, MainActivity.GSON, beacon,
        activity.scanResults, activity.beacons);
    activity.beaconApi.patch(
        callback, beacon.beaconName,
        MainActivity.GSON.toJson(beacon));
    for (Attachment a : (List<Attachment>) attachments) {
      AddAttachmentCallback addCallback = new AddAttachmentCallback(
          latch, MainActivity.GSON, beacon,
          activity.scanResults, activity.beacons);

      activity.beaconApi.createAttachment(addCallback, beacon.beaconName, MainActivity.GSON.toJson(a));
    }
    for (Attachment a : (List<Attachment>) extraAttachments) {
      DeleteAttachmentCallback dc = new DeleteAttachmentCallback(
          latch, beacon, a, activity.scanResults, activity.beacons);
      activity.beaconApi.delete(dc, a.attachmentName);
    }
  }
  private MainActivity activity;
  private Beacon beacon;
  private List attachments;
  private List extraAttachments;
}
