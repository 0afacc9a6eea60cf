/*
 * Opens IndoorLevelFragment with the beacon's current indoor level as the "ARG_EXISTING_LEVEL"
 * argument, which that fragment reads in onCreate to preselect its spinner. The editor is set as
 * target, and the swap goes on the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

final class IndoorLevelClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    IndoorLevelClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String indoorLevel = this.fragment.beacon.getIndoorLevel();
        IndoorLevelFragment fragment = new IndoorLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_EXISTING_LEVEL", indoorLevel);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
