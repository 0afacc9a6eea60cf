/*
 * Resets the editor when the connected beacon cannot do EID. Both the EID and share switches go
 * off, the EID section is hidden, and an alert explains why. The alert's only button just
 * dismisses it.
 */
package unnamed;

import android.view.View;
import android.support.v7.app.AlertDialog;

public final class EidNotCapableRunnable implements Runnable {

    private EditBeaconFragment fragment;

    public EidNotCapableRunnable(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.eidSwitch.setChecked(false);
        this.fragment.shareSwitch.setChecked(false);
        // GONE also frees the section's layout space, which INVISIBLE would not.
        this.fragment.eidContainer.setVisibility(View.GONE);
        new AlertDialog.Builder(this.fragment.getContext())
                .setTitle("Beacon not EID capable")
                .setMessage(
                        "The beacon to which you connected isn't capable of being configured as Eddystone Ephemeral ID. Please try another.")
                .setPositiveButton(android.R.string.ok,
                        new DismissClickListenerD(this.fragment))
                .show();
    }
}
