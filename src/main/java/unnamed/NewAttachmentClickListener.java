/*
 * Opens AttachmentFragment with no attachment, for creating a new one. The editor is its target,
 * and the change goes on the back stack under the editor's tag.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;

final class NewAttachmentClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    NewAttachmentClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AttachmentFragment fragment =
                AttachmentFragment.newInstance((Attachment) null);
        fragment.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
