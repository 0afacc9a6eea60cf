/*
 * Builds the delete dialog from string resources when the delete control is tapped. The confirm
 * button gets a DeleteConfirmClickListener and cancel gets a DismissClickListenerA. Both are
 * handed this listener.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation first. Only the positive button reaches the listener's decommissionBeacon.
 */
final class DeleteBeaconClickListener implements View.OnClickListener {

    /**
     * This field is package-visible so DeleteConfirmClickListener can read the editor's listener,
     * beacon and parent tag through it.
     */
    final EditBeaconFragment fragment;

    DeleteBeaconClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity())
                .setTitle(this.fragment.getResources().getString(R.string.delete_beacon_title))
                .setMessage(this.fragment.getResources().getString(R.string.delete_beacon_message));
        String positiveText = this.fragment.getResources().getString(R.string.delete_beacon_confirm);
        DeleteConfirmClickListener confirmListener = new DeleteConfirmClickListener(this);
        builder.setPositiveButton(positiveText, confirmListener);
        // show() both creates the dialog and displays it.
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListenerA(this))
                .show();
    }
}
