package unnamed;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;

/**
 * View helpers for the design-library fragments.
 */
final class ViewUtils {
    private ViewUtils() {
    }

    static void setFabVisibility(FloatingActionButton fab, int visibility) {
        fab.setVisibility(visibility);
    }

    /**
     * Tells the behaviors of the layout's children that the views they depend on may have changed.
     */
    static void dispatchDependentViewsChanged(CoordinatorLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.dispatchDependentViewsChanged(layout.getChildAt(i));
        }
    }
}
