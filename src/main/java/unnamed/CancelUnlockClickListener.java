/*
 * Cancelling the unlock prompt turns the EID switch back off, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelUnlockClickListener implements DialogInterface.OnClickListener {

    private EditBeaconFragment fragment;

    CancelUnlockClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The switch goes off because no unlock took place.
        this.fragment.eidSwitch.setChecked(false);
        dialog.dismiss();
    }
}
