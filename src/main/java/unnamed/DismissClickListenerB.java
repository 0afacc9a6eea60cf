/*
 * OK button of the error dialog. It only dismisses, and the runnable passed in is not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListenerB implements DialogInterface.OnClickListener {

    DismissClickListenerB(ErrorDialogRunnable fragment) {
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
