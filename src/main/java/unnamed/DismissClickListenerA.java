/*
 * Cancel button of the delete dialog. It only closes the dialog and ignores its constructor
 * argument.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListenerA implements DialogInterface.OnClickListener {

    DismissClickListenerA(DeleteBeaconClickListener fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
