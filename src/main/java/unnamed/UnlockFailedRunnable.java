/*
 * After a failed unlock, turns off the EID and share switches and shows an alert asking the user
 * to check the password. The alert's OK button only dismisses it.
 */
package unnamed;
import android.support.v7.app.AlertDialog;

// failed
public final class UnlockFailedRunnable implements Runnable {

    private EditBeaconFragment fragment;

    public UnlockFailedRunnable(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The switches are cleared before the alert so the editor no longer shows EID as on.
        this.fragment.eidSwitch.setChecked(false);
        this.fragment.shareSwitch.setChecked(false);
        new AlertDialog.Builder(this.fragment.getContext())
                .setTitle("Failed to unlock beacon")
                .setMessage(
                        "Make sure the password you used is the correct one for this beacon")
                .setPositiveButton(android.R.string.ok,
                        new DismissClickListenerC(this.fragment))
                .show();
    }
}
