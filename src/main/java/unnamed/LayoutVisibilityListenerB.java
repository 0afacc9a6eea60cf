/*
 * Ties a layout's visibility to a switch: VISIBLE when checked, GONE when unchecked so it takes no
 * space. Only the layout is stored.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

final class LayoutVisibilityListenerB implements CompoundButton.OnCheckedChangeListener {

    private LinearLayout layout;

    LayoutVisibilityListenerB(EditBeaconFragment fragment, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.layout.setVisibility(View.VISIBLE);
        } else {
            this.layout.setVisibility(View.GONE);
        }
    }
}
