/*
 * Keeps a floating action button's visibility in step with view state changes reported through
 * StateCallback.
 */
package unnamed;

import android.support.design.widget.FloatingActionButton;

public final class FabStateListener implements StateCallback {
    private FloatingActionButton fab;

    public FabStateListener(FloatingActionButton.Behavior behavior, FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public final void onStateChanged(ViewState viewState) {
        // The visibility is read from the incoming state each time and applied through ViewUtils.
        ViewUtils.setFabVisibility(fab, viewState.state.getVisibility());
    }
}
