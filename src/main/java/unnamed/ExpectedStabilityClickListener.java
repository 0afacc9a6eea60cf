/*
 * Opens ExpectedStabilityFragment targeted at the editor, replacing the container and adding to
 * the back stack. StabilityOptionClickListener later writes the chosen option to the editor and
 * pops this entry.
 */
package unnamed;

import android.view.View;

final class ExpectedStabilityClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    ExpectedStabilityClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ExpectedStabilityFragment fragment2 = new ExpectedStabilityFragment();
        fragment2.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment2)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
