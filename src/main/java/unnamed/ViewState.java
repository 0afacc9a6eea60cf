package unnamed;

import android.view.View;

/**
 * The state handed to a StateCallback: the view that changed.
 */
class ViewState {
    View state;
}
