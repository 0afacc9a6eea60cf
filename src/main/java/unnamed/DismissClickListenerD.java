/*
 * OK button of the not-EID-capable dialog. It only closes the dialog and stores nothing at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListenerD implements DialogInterface.OnClickListener {

    DismissClickListenerD(EditBeaconFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
