/*
 * Handles the remove button for an existing attachment by updating the target EditBeaconFragment,
 * then returning to it.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;

final class RemoveAttachmentListener implements View.OnClickListener {

  private AttachmentFragment fragment;

  RemoveAttachmentListener(AttachmentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
      EditBeaconFragment editBeaconFragment = (EditBeaconFragment) fragment.getTargetFragment();
      Attachment attachment = fragment.attachment;
      // The attachment is dropped from the pending list if present, recorded in removedAttachments
      // for updateBeacon, and removed from the beacon itself.
      if (editBeaconFragment.attachments.contains(attachment)) {
        editBeaconFragment.attachments.remove(attachment);
      }
      editBeaconFragment.removedAttachments.add(attachment);
      editBeaconFragment.beacon.removeAttachment(attachment);
      fragment.getFragmentManager().popBackStack();
  }
}
