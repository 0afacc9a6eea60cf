/*
 * Collects a property name and value and adds them to the beacon held by the target
 * EditBeaconFragment. onCreateView binds the two text fields and onCreateOptionsMenu shows save
 * and cancel. On save, onOptionsItemSelected checks both fields, calls addProperty on the target's
 * beacon and pops the back stack. The target fragment must be set to an EditBeaconFragment before
 * save is pressed, or the cast fails.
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
import android.widget.EditText;
import android.widget.Toast;

public final class AddPropertyFragment extends Fragment {
  private EditText nameEdit;
  private EditText valueEdit;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    getActivity().setTitle("Add Property");
    View view = inflater.inflate(R.layout.fragment_add_property, container, false);
    nameEdit = (EditText) view.findViewById(R.id.edit_property_name);
    valueEdit = (EditText) view.findViewById(R.id.edit_property_value);

    return view;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.save_and_cancel, menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.save_button) {
      String name = nameEdit.getText().toString();
      String value = valueEdit.getText().toString();
      // An empty name or value stops the save with a toast but still returns true, so the menu
      // event counts as handled and the screen stays open for correction.
      if (name.isEmpty()) {
        Toast.makeText(getContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show();
        return true;
      }
      if (value.isEmpty()) {
        Toast.makeText(getContext(), "Value cannot be empty", Toast.LENGTH_SHORT).show();
        return true;
      }

      // The property goes straight into the target's beacon object; nothing else is stored here.
      EditBeaconFragment editFragment = (EditBeaconFragment) getTargetFragment();
      editFragment.beacon.addProperty(name, value);
      getFragmentManager().popBackStack();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
