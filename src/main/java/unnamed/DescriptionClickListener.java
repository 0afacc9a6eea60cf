/*
 * Opens DescriptionFragment seeded with the beacon's current description. The editor is its
 * target, and the swap is pushed on the back stack so Back returns.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

final class DescriptionClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    DescriptionClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String description = this.fragment.beacon.description;
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle bundle = new Bundle();
        // This argument key is how the description screen receives the existing text; a null
        // description is passed on as null.
        bundle.putString("ARG_EXISTING_DESCRIPTION", description);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
