/*
 * Handles the confirm button: it closes the dialog, then asks the editor's listener to
 * decommission the current beacon, passing its name and the parent fragment tag.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * This holds the outer click listener, and the editor is one field further in.
     */
    private DeleteBeaconClickListener fragment;

    DeleteConfirmClickListener(DeleteBeaconClickListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.fragment.listener.decommissionBeacon(
                this.fragment.fragment.beacon.beaconName,
                fragment.fragment.parentFragmentTag);
    }
}
