/*
 * Opens AddPropertyFragment in place of the editor when tapped. The editor is set as its target,
 * and the swap goes on the back stack under EditBeaconFragment.TAG, so Back returns to the editor.
 */
package unnamed;

import android.view.View;

final class AddPropertyClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    AddPropertyClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AddPropertyFragment fragment2 = new AddPropertyFragment();
        fragment2.setTargetFragment(this.fragment, 0);
        this.fragment.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment2)
                .addToBackStack(EditBeaconFragment.TAG)
                .commit();
    }
}
