/*
 * Presents the four stability options as tappable views that share one
 * StabilityOptionClickListener, which writes the tapped label to the target editor and returns.
 * The screen also sets the activity title and shows help text rendered from an HTML string
 * resource.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ExpectedStabilityFragment extends Fragment {

    /**
     * This is created with the field, so one listener instance serves all four options.
     */
    private View.OnClickListener stabilityClickListener = new StabilityOptionClickListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
        getActivity().setTitle("Expected Stability");
        View inflate = inflater.inflate(R.layout.fragment_expected_stability, container, false);

        // Each option view passes its own label to the shared listener, so the four calls differ
        // only in the view id.
        inflate.findViewById(R.id.stability_stable).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(R.id.stability_portable).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(R.id.stability_mobile).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(R.id.stability_roving).setOnClickListener(this.stabilityClickListener);
        ((TextView) inflate.findViewById(R.id.stability_help_text))
                .setText(Html.fromHtml(getResources().getString(R.string.stability_help)));
        return inflate;
    }
}
