package unnamed;

import android.view.View;

/**
 * When enable is true, asks the listener to unlock the named beacon, otherwise to lock it. Both
 * calls pass the parent fragment tag.
 */
final class ConnectToggleClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;
    private boolean enable;

    ConnectToggleClickListener(EditBeaconFragment fragment, boolean enable) {
        this.fragment = fragment;
        this.enable = enable;
    }

    @Override
    public final void onClick(View view) {
        if (enable) {
            this.fragment.listener.unlockBeacon(
                    this.fragment.beacon.beaconName,
                    this.fragment.parentFragmentTag
            );
        } else {
            this.fragment.listener.lockBeacon(
                    this.fragment.beacon.beaconName,
                    this.fragment.parentFragmentTag
            );
        }
    }
}
