package unnamed;

import android.view.View;

/**
 * When enable is true (the beacon is active), asks the listener to deactivate the named beacon,
 * otherwise to activate it. Both calls pass the parent fragment tag.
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
            this.fragment.listener.deactivateBeacon(
                    this.fragment.beacon.beaconName,
                    this.fragment.parentFragmentTag
            );
        } else {
            this.fragment.listener.activateBeacon(
                    this.fragment.beacon.beaconName,
                    this.fragment.parentFragmentTag
            );
        }
    }
}
