/*
 * Ignores every checked change, and the fragment passed in is not stored.
 */
package unnamed;

import android.widget.CompoundButton;

final class NoOpCheckedListener implements CompoundButton.OnCheckedChangeListener {

    NoOpCheckedListener(EditBeaconFragment fragment) {
        // Noop.
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
