/*
 * Shows one existing attachment for removal, or collects a new one, for the EditBeaconFragment set
 * as target. onCreate reads an optional attachment from the arguments and builds a namespace
 * prefix from MainActivity's projectNamespace plus "/". onCreateView puts that prefix, greyed, at
 * the start of the namespace field; for an existing attachment it fills both fields read-only and
 * shows a remove button. NamespaceTextWatcher shares namespaceEdit, prefixSpan, namespacePrefix
 * and ignoreTextChange with this class to restore the prefix when an edit touches it. Saving
 * base64-encodes the data text and appends a new Attachment to the target's pending list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;
import com.google.android.apps.location.beacon.beacontools.model.Attachment;

/**
 * Fragment to show an attachment in the {@link EditBeaconFragment}
 */
public class AttachmentFragment extends Fragment {

  private static final String TAG = AttachmentFragment.class.getSimpleName();

  /**
   * Null when adding a new attachment; that case picks the title, whether the save item appears,
   * and whether the fields stay editable.
   */
  Attachment attachment;

  private EditText dataEdit;
  EditText namespaceEdit;
  private TextWatcher namespaceWatcher;
  Spannable prefixSpan;
  String namespacePrefix;
  boolean ignoreTextChange;


  public static AttachmentFragment newInstance(Attachment attachment) {
    AttachmentFragment fragment = new AttachmentFragment();
    Bundle args = new Bundle();
    // With no attachment the key is left out, so getParcelable in onCreate returns null and the
    // fragment works in add mode.
    if (attachment != null) {
      args.putParcelable("attachmentParcelable", attachment);
    }
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // namespacePrefix and the watcher are set only inside this branch, and onCreateView needs the
    // prefix to build the span.
    if (getArguments() != null) {
      attachment = (Attachment) getArguments().getParcelable("attachmentParcelable");
      MainActivity activity = (MainActivity) getActivity();
      namespacePrefix = activity.projectNamespace + "/";
      namespaceWatcher = new NamespaceTextWatcher(this);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);

    if (attachment != null) {
      getActivity().setTitle("Attachment");
    } else {
      getActivity().setTitle("Add Attachment");
    }
    View view = inflater.inflate(R.layout.fragment_attachment, container, false);

    namespaceEdit = (EditText) view.findViewById(R.id.edit_namespace);
    dataEdit = (EditText) view.findViewById(R.id.edit_data);

    // The span colours just the prefix characters; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed after
    // the prefix from taking that colour.
    prefixSpan = new SpannableString(namespacePrefix);
    prefixSpan.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.text_secondary_dark)),
        0,
        namespacePrefix.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    namespaceEdit.setText(prefixSpan);

    if (attachment != null) {
      // Appending after the existing prefix keeps the coloured span in place in front of the
      // stored type.
      namespaceEdit.getText().append(attachment.getType());
      byte[] dataBytes = ByteUtils.decodeBase64(attachment.data);
      String dataString = new String(dataBytes);
      dataEdit.setText(dataString);
      namespaceEdit.setFocusable(false);
      dataEdit.setFocusable(false);
      Button removeButton = (Button) view.findViewById(R.id.remove_attachment_button);
      removeButton.setVisibility(View.VISIBLE);
      removeButton.setOnClickListener(new RemoveAttachmentListener(this));
    }

    // Added only after the field is filled, so the initial setText and append never reach the
    // watcher's prefix check.
    namespaceEdit.addTextChangedListener(namespaceWatcher);

    return view;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
    // Existing attachments get no save item, so they can only be viewed or removed.
    if (attachment == null) {
      inflater.inflate(R.menu.add_attachment, menu);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.save_attachment) {
      String namespace = namespaceEdit.getText().toString();
      // Text equal to the prefix alone means no type was typed after it, for example just "proj/"
      // with nothing following.
      if (namespace.equals(namespacePrefix)) {
        showToast("Enter a type for the namespace");
        return false;
      }
      String data = dataEdit.getText().toString();
      if (data.isEmpty()) {
        showToast("Enter some data");
        return false;
      }

      // The stored namespace is the whole field text with the prefix included; the data is turned
      // into bytes with the platform default charset and then base64-encoded.
      Attachment attachment = new Attachment(namespace, ByteUtils.encodeBase64(data.getBytes()));
      EditBeaconFragment editBeaconFragment = (EditBeaconFragment) getTargetFragment();
      // Only the target's pending list changes here; EditBeaconFragment passes that list on when
      // it registers or updates the beacon.
      editBeaconFragment.attachments.add(attachment);
      getFragmentManager().popBackStack();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private final void showToast(String text) {
    Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, /* xOffset */ 0, /* yOffset */ 0);
    toast.show();
  }

}
