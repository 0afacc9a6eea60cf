/*
 * Lets the user pick an indoor floor level from a spinner and sends it back to the editor.
 * onCreate reads the level passed in as an argument, and onCreateView fills the spinner and
 * preselects it. The send_level menu item writes the chosen value into the target editor's beacon
 * and floor label, then pops back.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public final class IndoorLevelFragment extends Fragment {

    private String existingLevel;
    private Spinner levelSpinner;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // getArguments() is used directly, so this fragment must be created with an arguments
        // bundle; the level inside may be absent or empty.
        this.existingLevel = arguments.getString("ARG_EXISTING_LEVEL");
    }

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle savedInstanceState
    ) {
        setHasOptionsMenu(true);
        getActivity().setTitle("Indoor Floor Level");
        View inflate = layoutInflater.inflate(R.layout.fragment_indoor_level, viewGroup, false);
        this.levelSpinner = (Spinner) inflate.findViewById(R.id.level_spinner);
        // Holds the levels -100 to 249, which is 350 entries, so a level's spinner position is its
        // value plus 100.
        ArrayList arrayList = new ArrayList(350);
        for (int i = -100; i < 250; i++) {
            arrayList.add(Integer.valueOf(i));
        }
        ArrayAdapter arrayAdapter =
                new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.levelSpinner.setAdapter(arrayAdapter);
        // An existing level is matched by text, so "3" selects position 103, while a value with no
        // exact match, such as "03", leaves the selection unchanged.
        if (this.existingLevel != null && !this.existingLevel.isEmpty()) {
            for (int i2 = 0; i2 < this.levelSpinner.getCount(); i2 += 1) {
                if (this.existingLevel
                        .equals(String.valueOf(this.levelSpinner
                                .getItemAtPosition(i2)))) {
                    this.levelSpinner.setSelection(i2);
                    break;
                }
            }
        } else {
            // With no level given, position 100 selects level 0.
            this.levelSpinner.setSelection(100);
        }
        return inflate;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first keeps the activity's other items out of this screen's menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.indoor_level, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.send_level) {
            return super.onOptionsItemSelected(menuItem);
        }
        EditBeaconFragment fragment = (EditBeaconFragment) getTargetFragment();
        // The selected Integer becomes text, such as "-2", in the same form setIndoorLevel
        // receives.
        String level = String.valueOf(this.levelSpinner.getSelectedItem());
        fragment.beacon.setIndoorLevel(level);
        fragment.floorLevelView.setText(level);
        // Returns to the editor that was replaced when this screen was pushed.
        getFragmentManager().popBackStack();
        return true;
    }
}
