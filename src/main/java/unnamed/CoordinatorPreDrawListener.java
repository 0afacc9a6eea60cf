package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.view.ViewTreeObserver;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  private CoordinatorLayout layout;

  public CoordinatorPreDrawListener(CoordinatorLayout layout) {
    this.layout = layout;
  }

  /**
   * Re-dispatches dependent view changes before every draw and returns true, so drawing always goes ahead.
   */
  @Override
  public final boolean onPreDraw() {
    ViewUtils.dispatchDependentViewsChanged(layout);
    return true;
  }
}
