/*
 * Edits the beacon description for the target EditBeaconFragment. onCreate reads any existing
 * description from the arguments, onCreateView puts it in the text field, and saving checks the
 * 140-character limit. A valid save writes the text to both the target's beacon and its
 * description view, then pops the back stack.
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

public final class DescriptionFragment extends Fragment {
  private EditText descriptionEdit;
  private String description;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null here; if the key is absent the description stays null and
    // the field starts blank.
    description = getArguments().getString("ARG_EXISTING_DESCRIPTION");
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    getActivity().setTitle("Description");
    View view = inflater.inflate(R.layout.fragment_description, container, false);

    descriptionEdit = (EditText) view.findViewById(R.id.edit_description);
    // A null or empty description leaves the field blank.
    if (description != null && !description.isEmpty()) {
      descriptionEdit.setText(description);
    }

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
      String newDescription = descriptionEdit.getText().toString();
      // Exactly 140 characters and empty text are accepted. The error quotes the excess, e.g.
      // 150 characters gives "10 characters over limit of 140".
      if (newDescription.length() > 140) {
        int length = newDescription.length() - 140;
        descriptionEdit.setError(length + " characters over limit of 140");
        return false;
      } else {
        EditBeaconFragment editFragment = (EditBeaconFragment) getTargetFragment();
        // Both the model field and the visible text are set, so the edit screen shows the new
        // description without rebuilding its rows.
        editFragment.beacon.description = newDescription;
        editFragment.descriptionView.setText(newDescription);
        getFragmentManager().popBackStack();
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }
}
