package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.view.ViewTreeObserver;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  private CoordinatorLayout layout;

  public CoordinatorPreDrawListener(CoordinatorLayout layout) {
    this.layout = layout;
  }

  /**
   * Calls layout.a(false) before every draw and returns true, so drawing always goes ahead.
   */
  @Override
  public final boolean onPreDraw() {
    layout.a(false);
    return true;
  }
}
