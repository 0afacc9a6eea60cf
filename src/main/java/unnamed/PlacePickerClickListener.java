/*
 * Starts a place picker for the beacon's location. It builds the picker intent and, when the
 * beacon already has a position, centres the initial bounds on it. It then adds the theme's
 * primary colours, checks that Play services are available, and starts the picker for a result on
 * the editor fragment. Play services failures are only logged, so the tap then has no visible
 * effect.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

final class PlacePickerClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;

    PlacePickerClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        try {
            PlacePickerIntentBuilder build = new PlacePickerIntentBuilder();
            if (this.fragment.beacon.latLng != null) {
                // The bounds extend 0.01 degrees each way, so at 10.0, 20.0 the corners are 9.99,
                // 19.99 and 10.01, 20.01.
                LatLng southwest = new LatLng(this.fragment.beacon.latLng.latitude - 0.01d,
                        this.fragment.beacon.latLng.longitude - 0.01d);
                LatLng northeast = new LatLng(this.fragment.beacon.latLng.latitude + 0.01d,
                        this.fragment.beacon.latLng.longitude + 0.01d);
                LatLngBounds latLngBounds = new LatLngBounds(southwest, northeast);
                Preconditions.checkNotNull(latLngBounds);
                // The bounds travel in the intent as a serialized extra under "latlng_bounds".
                SafeParcelableSerializer.serializeToIntentExtra(latLngBounds, build.intent, "latlng_bounds");
            }
            EditBeaconFragment fragment = this.fragment;
            Activity activity = this.fragment.getActivity();
            Resources.Theme theme = activity.getTheme();
            TypedValue val = new TypedValue();
            TypedValue val2 = new TypedValue();
            // A colour is passed only when the theme defines it and no such extra is already set;
            // resolveAttribute with true follows references to the final value.
            if (theme.resolveAttribute(android.R.attr.colorPrimary, val, true)) {
                if (!build.intent.hasExtra("primary_color")) {
                    build.intent.putExtra(
                            "primary_color",
                            val.data);
                }
            }
            if (theme.resolveAttribute(android.R.attr.colorPrimaryDark, val2, true)) {
                if (!build.intent.hasExtra("primary_color_dark")) {
                    build.intent.putExtra(
                            "primary_color_dark",
                            val2.data);
                }
            }
            // This throws the repairable or not-available exception when Play services cannot be
            // used, which skips the start below.
            PlayServicesUtil.instance.checkAvailable(activity);
            Intent intent = build.intent;
            // getHost() is null when the fragment is detached, and then an IllegalStateException
            // is thrown that the catches below do not handle.
            if (fragment.getHost() != null) {
                // The result returns to the editor's onActivityResult with request code 5.
                fragment.startActivityForResult(intent, 5);
                return;
            }
            String valueOf = String.valueOf(fragment);
            throw new IllegalStateException(new StringBuilder(String.valueOf(valueOf).length()
                    + 25).append("Fragment ").append(valueOf).append(" not attached to Activity")
                        .toString());
        } catch(GooglePlayServicesRepairableException e) {
                // Logged under the editor's tag; the user sees no message.
                Log.e(EditBeaconFragment.TAG,
                        "GooglePlayServicesRepairableException", e);
        } catch(GooglePlayServicesNotAvailableException e) {
                Log.e(EditBeaconFragment.TAG,
                        "GooglePlayServicesNotAvailableException", e);
        }
    }
}
