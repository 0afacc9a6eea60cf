// Stand-in for the Play services availability check that the place picker makes before it is
// started. Play services are not rebuilt here: the check only asks whether any installed screen
// answers the picker's request, and throws the real exception when none does.
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class PlayServicesUtil {

  public static final PlayServicesUtil instance = new PlayServicesUtil();

  /** ConnectionResult.SERVICE_MISSING. */
  private static final int SERVICE_MISSING = 1;

  public void checkAvailable(Context context)
      throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    Intent pick = new Intent(PlacePickerIntentBuilder.ACTION_PICK_PLACE);
    if (pick.resolveActivity(context.getPackageManager()) == null) {
      throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }
  }
}
