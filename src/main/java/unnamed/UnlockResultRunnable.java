/*
 * Applies an unlock check result to the editor: it reveals the EID section and copies the config's
 * locked and EID-capable flags into the fragment.
 */
package unnamed;

import android.view.View;

public final class UnlockResultRunnable implements Runnable {

    private EditBeaconFragment fragment;
    private BeaconConfig unlockChecker;

    public UnlockResultRunnable(EditBeaconFragment fragment, BeaconConfig unlockChecker) {
        this.fragment = fragment;
        this.unlockChecker = unlockChecker;
    }

    @Override
    public final void run() {
        this.fragment.eidContainer.setVisibility(View.VISIBLE);
        // UnlockCheckedListener reads beaconLocked to decide whether to prompt for the unlock
        // code.
        this.fragment.beaconLocked = unlockChecker.isLocked();
        this.fragment.beaconEidCapable = unlockChecker.isEidCapable();
    }
}
