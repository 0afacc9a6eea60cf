// Stand-in for the place the Play services place picker returns (see PlacePickerIntentBuilder).
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public final class PickedPlace {
  private final String id;
  private final LatLng latLng;

  PickedPlace(String id, LatLng latLng) {
    this.id = id;
    this.latLng = latLng;
  }

  public String getId() {
    return id;
  }

  /** The place's position, or null when the picker gave none. */
  public LatLng getLatLng() {
    return latLng;
  }
}
