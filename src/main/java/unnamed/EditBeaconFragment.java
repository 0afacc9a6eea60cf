/*
 * Edit screen for one beacon, used both to register a new beacon and to update a registered one,
 * with actions sent to the host through BeaconActionCallback. onCreate reads the beacon, device
 * address and parent tag from the arguments and starts empty pending and removed attachment lists,
 * which AttachmentFragment and RemoveAttachmentListener then change. onCreateView builds
 * switch-guarded sections for location, stability, description and floor, plus rows for properties
 * and pending attachments, and for registered beacons asks the listener to load attachments. On
 * save, clearUncheckedFields empties each section whose switch is off before the beacon goes to
 * registerNewBeacon or updateBeacon.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.Beacon;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditBeaconFragment extends Fragment {
  static final String TAG = EditBeaconFragment.class.getSimpleName();

  /**
   * Starts true; an unregistered EDDYSTONE_URL beacon sets it false in onCreateView, and
   * onCreateOptionsMenu applies it to the connect item.
   */
  public boolean connectEnabled = true;
  /**
   * Both flags are read when the connect item is chosen with the EID switch on; this class itself
   * only gives their starting values.
   */
  public boolean beaconLocked = true;
  public boolean beaconEidCapable = false;
  LinearLayout attachmentsContainer;
  private TextView coordinatesView;
  ImageView mapImage;
  
  BeaconActionCallback listener;
  SharedPreferences preferences;
  TextView descriptionView;
  TextView floorLevelView;
  TextView expectedStabilityView;

  
  Beacon beacon;

  /**
   * Attachments the user removed, passed to updateBeacon together with the pending list of new
   * attachments.
   */
  public List<Attachment> removedAttachments;
  List<Attachment> attachments;
  public String deviceAddress;
  String parentFragmentTag;

  private Switch locationSwitch;
  private Switch descriptionSwitch;
  private Switch stabilitySwitch;
  private Switch floorSwitch;
  LinearLayout eidContainer;
  Switch eidSwitch;
  Switch shareSwitch;


  public static EditBeaconFragment newInstance(
      Beacon existingBeacon, String existingAddress, String parentFragmentTag) {
    EditBeaconFragment fragment = new EditBeaconFragment();
    Bundle args = new Bundle();
    args.putParcelable("BEACON_PARCELABLE", existingBeacon);
    args.putString("ARG_DEVICE_ADDRESS", existingAddress);
    args.putString("PARENT_FRAGMENT_TAG", parentFragmentTag);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    preferences = PreferenceManager
        .getDefaultSharedPreferences(getActivity());

    // Both attachment lists are created only when arguments exist; onCreateView and the save
    // actions rely on them.
    if (getArguments() != null) {
      beacon = (Beacon) getArguments().getParcelable("BEACON_PARCELABLE");
      deviceAddress = getArguments().getString("ARG_DEVICE_ADDRESS");
      parentFragmentTag = getArguments().getString("PARENT_FRAGMENT_TAG");

      attachments = new ArrayList<Attachment>();
      removedAttachments = new ArrayList<Attachment>();
    }
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
    // Registered beacons get the update menu; unregistered ones get the register menu, whose
    // connect item follows connectEnabled.
    if (beacon.isRegistered()) {
      inflater.inflate(R.menu.edit_beacon_registered, menu);
    } else {
      inflater.inflate(R.menu.edit_beacon_not_registered, menu);
      MenuItem connectEdit = menu.findItem(R.id.connect_edit);
      connectEdit.setEnabled(connectEnabled);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.connect_edit) {
      // EID needs an unlocked, EID-capable beacon. Otherwise nothing is sent, false is returned,
      // and the item and the beacon's fields stay as they were.
      if (eidSwitch.isChecked()) {
        if (beaconLocked) {
          Log.e(TAG, "eid switch is on, but isBeaconLocked is true");
          return false;
        }
        if (!beaconEidCapable) {
          Log.e(TAG, "eid switch is on, but isBeaconEidCapable is false");
          return false;
        }
      }
      // Disabling the item blocks a second tap from sending the same beacon again.
      item.setEnabled(false);
      // Must run before the callback, since it clears beacon fields that the callback then sends.
      clearUncheckedFields();
      listener.registerNewBeacon(
          beacon,
          attachments,
          eidSwitch.isChecked(),
          shareSwitch.isChecked()
      );
      return true;
    } else if (item.getItemId() == R.id.register_edit) {
      item.setEnabled(false);
      clearUncheckedFields();
      // The update carries the parent fragment tag along with both the pending and the removed
      // attachment lists.
      listener.updateBeacon(beacon, parentFragmentTag, attachments, removedAttachments);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private final void clearUncheckedFields() {
    // Each section is cleared independently, e.g. with location off and description on only
    // clearLocation runs.
    if (!locationSwitch.isChecked()) {
      beacon.clearLocation();
    }
    if (!stabilitySwitch.isChecked()) {
      beacon.clearExpectedStability();
    }
    if (!descriptionSwitch.isChecked()) {
      beacon.clearDescription();
    }
    if (!floorSwitch.isChecked()) {
      beacon.clearFloorLevel();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    InputMethodManager manager =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // hideSoftInputFromWindow needs a window token taken from the focused view; with no focused
    // view the keyboard is left alone.
    if (getActivity().getCurrentFocus() != null) {
      manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 5 with RESULT_OK is handled; any other result is ignored.
    if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
      PickedPlace place = PlacePickerIntentBuilder.getPlace(data, getContext());
      if (place != null) {
        String placeId = place.getId();
        // An id of "0x" followed only by lowercase hex digits is stored as null, e.g. "0x1a2b"
        // becomes null, while "0x1A2B" or "abc" is kept because the pattern allows only lowercase.
        if (placeId.startsWith("0x") && placeId.matches("0x[0-9a-f]+")) {
          placeId = null;
        }

        // Without coordinates the method returns before storing anything, so the place id is not
        // saved either.
        if (place.getLatLng() == null) { 
          return;
        }
 
        LatLng googleLatLng = place.getLatLng();
        // Converts the Maps LatLng into the app's own model LatLng before storing it on the
        // beacon.
        com.google.android.apps.location.beacon.beacontools.model.LatLng latLng =
            new com.google.android.apps.location.beacon.beacontools.model.LatLng(
                googleLatLng.latitude, googleLatLng.longitude);
        beacon.placeId = placeId;
        beacon.latLng = latLng;
        // Locale.UK fixes a dot as the decimal separator, e.g. latitude 51.5 prints as "51.500000"
        // whatever the device locale.
        coordinatesView.setText(String.format(Locale.UK, "Coordinates %.6f, %.6f",
            latLng.latitude, latLng.longitude));
        // The map width is the image view's current pixel width and the height is fixed at 200,
        // with scale=2 doubling the image; e.g. a 540-pixel view requests size=540x200.
        String staticMapRequest = String
            .format(Locale.UK, "https://maps.googleapis.com/maps/api/staticmap"
                               + "?size=%dx200&scale=2&markers=%.6f,%.6f",
                mapImage.getWidth(), latLng.latitude, latLng.longitude);
        new ImageDownloadTask(mapImage).execute(staticMapRequest);
      }
    }
  }

  /**
   * True only for exactly 32 hex characters in either case, e.g. 32 "a" characters pass while 31
   * characters or any "g" fail; the null check comes first so toUpperCase never runs on null.
   */
  static boolean isValidKey(String key) {
    return key != null && !key.isEmpty() && key.length() == 32 && key.toUpperCase()
        .matches("[0-9A-F]+");
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);

    if (beacon.isRegistered()) {
      getActivity().setTitle(getResources().getString(R.string.edit_beacon_title));
    } else {
      getActivity().setTitle(getResources().getString(R.string.register_beacon_title));

      // An unregistered EDDYSTONE_URL beacon starts connecting at once. Connect is disabled, the
      // menu rebuilt, and listener.connectToBeacon gets the device address.
      if (beacon.advertisedId.type.equals("EDDYSTONE_URL")) {
        connectEnabled = false;
        getActivity().invalidateOptionsMenu();
        Toast.makeText(getContext(), "Connecting to beacon", Toast.LENGTH_SHORT).show();
        listener.connectToBeacon(deviceAddress);
      }
    }

    View view = inflater.inflate(R.layout.fragment_edit_beacon, container, false);
    eidContainer = (LinearLayout) view.findViewById(R.id.fragment_beacon_detail_eid_container);

    eidSwitch = (Switch) view.findViewById(R.id.fragment_beacon_detail_eid_switch);
    eidSwitch.setOnCheckedChangeListener(new UnlockCheckedListener(this));

    shareSwitch = (Switch) view.findViewById(R.id.fragment_beacon_detail_share_switch);
    shareSwitch.setOnCheckedChangeListener(new NoOpCheckedListener(this));

    LinearLayout placePickerContainer = (LinearLayout) view.findViewById(R.id.location_container);

    locationSwitch = (Switch) view.findViewById(R.id.location_toggle);
    locationSwitch.setOnCheckedChangeListener(new LayoutVisibilityListenerA(this, placePickerContainer));
    mapImage = (ImageView) view.findViewById(R.id.static_map_view);
    coordinatesView = (TextView) view.findViewById(R.id.latlng_view);

    placePickerContainer.setOnClickListener(new PlacePickerClickListener(this));

    // Each optional section starts switched on and visible only when the beacon already has a
    // value for it; otherwise its switch stays off and clearUncheckedFields clears that field on
    // save.
    if (beacon.latLng != null) {
      locationSwitch.setChecked(true);
      placePickerContainer.setVisibility(View.VISIBLE);
      coordinatesView.setText(
          String.format(Locale.UK, "Coordinates %.6f, %.6f",
              beacon.latLng.latitude, beacon.latLng.longitude));
      mapImage.getViewTreeObserver().addOnPreDrawListener(new StaticMapPreDrawListener(this));
    }

    LinearLayout stabilityContainer = (LinearLayout) view.findViewById(R.id.stability_container);

    stabilitySwitch = (Switch) view.findViewById(R.id.stability_toggle);
    stabilitySwitch.setOnCheckedChangeListener(new LayoutVisibilityListenerB(this, stabilityContainer));
    expectedStabilityView = (TextView) view.findViewById(R.id.stability_old_value);
    expectedStabilityView.setOnClickListener(new ExpectedStabilityClickListener(this));

    if (beacon.expectedStability != null && !beacon.expectedStability.isEmpty()) {
      stabilitySwitch.setChecked(true);
      stabilityContainer.setVisibility(View.VISIBLE);
      expectedStabilityView.setText(beacon.expectedStability);
    }

    LinearLayout descriptionContainer = (LinearLayout) view.findViewById(R.id.description_container);

    descriptionSwitch = (Switch) view.findViewById(R.id.description_toggle);
    descriptionSwitch.setOnCheckedChangeListener(new LayoutVisibilityListenerC(this, descriptionContainer));
    descriptionView = (TextView) view.findViewById(R.id.description_old_value);
    descriptionView.setOnClickListener(new DescriptionClickListener(this));

    if (beacon.description != null && !beacon.description.isEmpty()) {
      descriptionSwitch.setChecked(true);
      descriptionContainer.setVisibility(View.VISIBLE);
      descriptionView.setText(beacon.description);
    }

    LinearLayout floorContainer = (LinearLayout) view.findViewById(R.id.floor_container);

    floorSwitch = (Switch) view.findViewById(R.id.floor_toggle);
    floorSwitch.setOnCheckedChangeListener(new LayoutVisibilityListenerD(this, floorContainer));
    floorLevelView = (TextView) view.findViewById(R.id.floor_old_value);
    floorLevelView.setOnClickListener(new IndoorLevelClickListener(this));

    // getIndoorLevel must not return null here, since isEmpty is called on its result directly.
    if (!beacon.getIndoorLevel().isEmpty()) {
      floorSwitch.setChecked(true);
      floorContainer.setVisibility(View.VISIBLE);
      floorLevelView.setText(beacon.getIndoorLevel());
    }

    LinearLayout propertiesContainer =
        (LinearLayout) view.findViewById(R.id.properties_container);
    Map<String, String> properties = beacon.getProperties();

    for (final Map.Entry<String, String> property : properties.entrySet()) {
      // Each row gets a generated id, which RemovePropertyClickListener receives together with the
      // container and the entry.
      final int propertyId = View.generateViewId();
      GridLayout row = (GridLayout) inflater
          .inflate(R.layout.list_item_beacon_property, null, false);

      row.setId(propertyId);
      TextView nameView = (TextView) row.findViewById(R.id.scan_record_title);
      TextView valueView = (TextView) row.findViewById(R.id.scan_record_subtitle);
      nameView.setText(property.getKey());
      valueView.setText(property.getValue());

      ImageView removeImage =
          (ImageView) row.findViewById(R.id.scan_record_remove);
      removeImage.setContentDescription(getResources().getString(R.string.delete));
      removeImage.setOnClickListener(new RemovePropertyClickListener(this, property, propertiesContainer, propertyId));
      propertiesContainer.addView(row);
    }

    ImageView addProperty = (ImageView) view.findViewById(R.id.add_property_button);
    addProperty.setOnClickListener(new AddPropertyClickListener(this));

    attachmentsContainer = (LinearLayout) view.findViewById(R.id.attachments_container);

    // Shows only pending attachments. The list starts empty in onCreate and grows from
    // AttachmentFragment.
    for (Attachment attachment : attachments) {
      GridLayout row = (GridLayout) inflater
          .inflate(R.layout.list_attachment, null, false);

      TextView nameView = (TextView) row.findViewById(R.id.attachment_title);
      nameView.setText(attachment.namespacedType);

      TextView dataView = (TextView) row.findViewById(R.id.attachment_subtitle);
      // Attachment data is stored base64-encoded; decoding and building a String with the default
      // charset reverses AttachmentFragment's encoding.
      byte[] contents = ByteUtils.decodeBase64(attachment.data);
      String asString = new String(contents);
      dataView.setText(asString);
      row.setOnClickListener(new AttachmentClickListener(this, attachment));
      attachmentsContainer.addView(row);
    }

    ImageView addAttachmentButton = (ImageView) view.findViewById(R.id.add_attachment_button);
    addAttachmentButton.setOnClickListener(new NewAttachmentClickListener(this));

    // Only registered beacons show the delete area; the connect button shows the connect label for
    // status "ACTIVE" and the refresh label otherwise, and its listener gets the same flag.
    if (beacon.isRegistered()) {
      View deleteArea = view.findViewById(R.id.fragment_beacon_detail_delete_area);
      deleteArea.setVisibility(View.VISIBLE);
      Button connectButton =
          (Button) view.findViewById(R.id.fragment_beacon_detail_connect_button);
      // status must be non-null for registered beacons, since equals is called on it.
      final boolean beaconIsActive = beacon.status.equals("ACTIVE");
      connectButton.setText(
          beaconIsActive ? getResources().getString(R.string.connect_menu_item) : getResources()
              .getString(R.string.refresh_menu_item));
      connectButton.setOnClickListener(new ConnectToggleClickListener(this, beaconIsActive));
      Button deleteButton = (Button) view.findViewById(R.id.fragment_beacon_detail_delete_button);
      deleteButton.setOnClickListener(new DeleteBeaconClickListener(this));
    }

    if (beacon.isRegistered()) {
      // A registered beacon asks the listener for its stored attachments each time the view is
      // built.
      listener.loadAttachments(beacon.beaconName);
    }

    return view;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement BeaconActionCallback, or attaching throws.
    if (context instanceof BeaconActionCallback) {
      listener = (BeaconActionCallback) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement EditFragmentListener");
    }
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    listener = null;
  }

  public final void showStatus(String message) {
    // Posting to the UI thread lets callers on other threads report a status; ErrorDialogRunnable
    // receives the message.
    getActivity().runOnUiThread(new ErrorDialogRunnable(this, message));
  }
}
