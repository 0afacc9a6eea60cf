/*
 * Does nothing; the unlock dialog's OK button holds it until that button's handler is replaced
 * after show.
 */
package unnamed;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener(EditBeaconFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
