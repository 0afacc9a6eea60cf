/*
 * Fills the editor's attachments container with one inflated row per attachment. Each row shows
 * the attachment's namespaced type as its title and its decoded data as its subtitle. Each row
 * also gets an AttachmentItemClickListener bound to this runnable and its attachment, so a tap
 * opens that attachment.
 */
package unnamed;

import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;

import java.util.Iterator;
import java.util.List;

public final class AttachmentListRunnable implements Runnable {

    final EditBeaconFragment fragment;
    /**
     * This is a raw list, and each element is cast to Attachment when read, so any other element
     * type fails with ClassCastException.
     */
    private List attachments;

    public AttachmentListRunnable(EditBeaconFragment fragment, List attachments) {
        this.fragment = fragment;
        this.attachments = attachments;
    }

    @Override
    public final void run() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.fragment.getContext());
        Iterator iterator = this.attachments.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Attachment attachment = (Attachment) iterator.next();
            // The row is inflated with no parent and joins the view tree only at the addView
            // below.
            GridLayout whatGridLayout =
                    (GridLayout) layoutInflater.inflate(R.layout.list_attachment, null, false);
            TextView whatNamespacedType =
                    (TextView) whatGridLayout.findViewById(R.id.attachment_title);
            whatNamespacedType.setText(attachment.namespacedType);
            // The data is held Base64-encoded, and the decoded bytes become text in the platform
            // default charset.
            byte[] decoded = ByteUtils.decodeBase64(attachment.data);
            TextView whatData =
                    (TextView) whatGridLayout.findViewById(R.id.attachment_subtitle);
            whatData.setText(new String(decoded));
            whatGridLayout.setOnClickListener(new AttachmentItemClickListener(this, attachment));
            // Rows are appended after whatever the container already holds, and an empty list adds
            // nothing.
            this.fragment.attachmentsContainer.addView(whatGridLayout);
        }
    }
}
