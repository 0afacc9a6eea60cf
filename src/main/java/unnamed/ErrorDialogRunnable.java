/*
 * Shows an "Error" alert with the given message in the editor's context. Its OK button only
 * dismisses it.
 */
package unnamed;

import android.support.v7.app.AlertDialog;

final class ErrorDialogRunnable implements Runnable {

    private EditBeaconFragment fragment;

    /**
     * The text passed in at construction is shown unchanged as the dialog body.
     */
    private String message;

    ErrorDialogRunnable(EditBeaconFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.fragment.getContext())
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DismissClickListenerB(this))
                .show();
    }
}
