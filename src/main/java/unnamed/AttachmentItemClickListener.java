/*
 * Opens AttachmentFragment for the attachment of a row built by AttachmentListRunnable. The
 * fragment is targeted at the runnable's editor, and the swap is recorded on the back stack under
 * the editor's tag.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;

final class AttachmentItemClickListener implements View.OnClickListener {

    private AttachmentListRunnable runnable;
    private Attachment attachment;

    AttachmentItemClickListener(AttachmentListRunnable runnable, Attachment attachment) {
        this.runnable = runnable;
        this.attachment = attachment;
    }
    
    @Override
    public final void onClick(View view) {
        AttachmentFragment fragment =
                AttachmentFragment.newInstance(this.attachment);
        // The runnable only supplies the editor; its package-visible fragment field allows this
        // access.
        fragment.setTargetFragment(this.runnable.fragment, 0);
        this.runnable.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
