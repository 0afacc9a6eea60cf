/*
 * Opens AttachmentFragment for one existing attachment when tapped. It replaces the fragment
 * container and pushes the change on the back stack, so Back returns to the editor.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;

final class AttachmentClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;
    private Attachment attachment;

    AttachmentClickListener(EditBeaconFragment fragment, Attachment attachment) {
        this.fragment = fragment;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        AttachmentFragment fragment =
                AttachmentFragment.newInstance(this.attachment);
        // Setting the editor as target lets the attachment screen reach it through
        // getTargetFragment.
        fragment.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
