/*
 * Before the map image first draws, requests a static map of the beacon position at the view's
 * current width and loads it through ImageDownloadTask. It then removes itself so that it runs
 * only once.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.apps.location.beacon.beacontools.model.LatLng;

import java.util.Locale;

final class StaticMapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private EditBeaconFragment fragment;

    StaticMapPreDrawListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        LatLng latLng = this.fragment.beacon.latLng;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        // Locale.UK keeps a dot as the decimal separator, and six decimals turn 51.5 into
        // 51.500000.
        String mapUrl = String.format(Locale.UK,
                "https://maps.googleapis"
                        + ".com/maps/api/staticmap?size=%dx200&scale=2&markers=%.6f,%.6f",
                fragment.mapImage.getWidth(), latitude, longitude
        );
        new ImageDownloadTask(fragment.mapImage).execute(mapUrl);
        fragment.mapImage.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewGroup.LayoutParams params = this.fragment.mapImage.getLayoutParams();
        // Only the existing params object gets the new height.
        params.height = 400;
        // Returning true lets the current draw go ahead.
        return true;
    }
}
