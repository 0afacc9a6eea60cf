/*
 * After the attachment fetch finishes or 15 seconds pass, shows the fetched attachments on the
 * EditBeaconFragment, minus those the user has already removed. It returns quietly if another
 * fragment is showing or if the list is null or empty.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import android.support.v4.app.Fragment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ShowAttachmentsThread extends Thread {
  private MainActivity activity;
  private CountDownLatch latch;
  private List attachments;

  public ShowAttachmentsThread(
      MainActivity activity, CountDownLatch latch, List attachments) {
    super();
    this.activity = activity;
    this.latch = latch;
    this.attachments = attachments;
  }
  
  @Override
  public final void run() {
    try {
      latch.await(15L, TimeUnit.SECONDS);
      Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (fragment == null || !(fragment instanceof EditBeaconFragment)) {
        return;
      }
      EditBeaconFragment beaconFragment = (EditBeaconFragment) fragment;
      List resultList = attachments;
      if (resultList == null || resultList.isEmpty()) {
        return;
      }
      
      // removeAll edits the constructor's list in place: [a, b, c] with b removed becomes [a, c],
      // and that same list object is what gets displayed.
      resultList.removeAll(beaconFragment.removedAttachments);
      
      beaconFragment.getActivity().runOnUiThread(
          new AttachmentListRunnable(beaconFragment, resultList));
      
    } catch (InterruptedException e2) {
      // Interrupted; the list is left as it is.
    }
  }
}
