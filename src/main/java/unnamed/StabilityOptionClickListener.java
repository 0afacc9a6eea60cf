/*
 * Takes the tapped option's label, upper-cases it, and stores it as the target editor's expected
 * stability and its label text. It then pops back to the editor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class StabilityOptionClickListener implements View.OnClickListener {

    private ExpectedStabilityFragment fragment;

    StabilityOptionClickListener(ExpectedStabilityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EditBeaconFragment editBeaconFragment = (EditBeaconFragment) this.fragment.getTargetFragment();
        // Views given this listener must be TextViews; "Portable" becomes "PORTABLE".
        String stability = ((TextView) v).getText().toString();
        editBeaconFragment.beacon.expectedStability = stability.toUpperCase();
        editBeaconFragment.expectedStabilityView.setText(stability.toUpperCase());
        this.fragment.getFragmentManager().popBackStack();
    }
}
