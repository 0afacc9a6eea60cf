// Stand-in for the Play services place picker (its intent builder and the reading of the picked
// place from the result). The real picker is not served by any package; this one only builds the
// request intent and reads back the place from the result intent that the host hands back.
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

public final class PlacePickerIntentBuilder {

  /** The action a picker screen answers. */
  public static final String ACTION_PICK_PLACE = "beacontools.action.PICK_PLACE";
  /** Result extras: the picked place's id (String) and position (LatLng). */
  public static final String EXTRA_PLACE_ID = "place_id";
  public static final String EXTRA_LAT_LNG = "place_lat_lng";

  /** The request; callers add their own extras (bounds, colours) before it is started. */
  public final Intent intent = new Intent(ACTION_PICK_PLACE);

  /** The place in a picker result, or null when the result holds none. */
  public static PickedPlace getPlace(Intent data, Context context) {
    if (data == null || data.getStringExtra(EXTRA_PLACE_ID) == null) {
      return null;
    }
    LatLng latLng = data.getParcelableExtra(EXTRA_LAT_LNG);
    return new PickedPlace(data.getStringExtra(EXTRA_PLACE_ID), latLng);
  }
}
