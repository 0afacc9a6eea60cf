package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

/**
 * On the first draw, opens the drawer while the activity is still in its initial navigation, then
 * removes itself.
 */
public final class DrawerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  private final MainActivity activity;
  private final DrawerLayout drawer;

  public DrawerPreDrawListener(MainActivity activity, DrawerLayout drawer) {
    this.activity = activity;
    this.drawer = drawer;
  }

  @Override
  public final boolean onPreDraw() {
    drawer.getViewTreeObserver().removeOnPreDrawListener(this);
    if (activity.initialNavigation) {
      drawer.openDrawer(Gravity.START);
    }
    return true;
  }
}
