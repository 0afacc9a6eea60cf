/*
 * Deletes one beacon property when its remove control is tapped. The entry's key is removed from
 * the beacon, then the row with the stored view id is taken out of the layout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

final class RemovePropertyClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;
    private Map.Entry entry;
    private LinearLayout layout;
    private int viewId;

    RemovePropertyClickListener(
            EditBeaconFragment fragment,
            Map.Entry entry,
            LinearLayout layout,
            int viewId
    ) {
        this.fragment = fragment;
        this.entry = entry;
        this.layout = layout;
        this.viewId = viewId;
    }

    @Override
    public final void onClick(View v) {
        // The key is cast to String, and the entry's value is not used.
        this.fragment.beacon.removeProperty((String) entry.getKey());
        this.layout.removeView(layout.findViewById(viewId));
    }
}
