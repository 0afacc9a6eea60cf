package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lets the user pick one of four stability options. The choice is written into the target
 * EditBeaconFragment.
 */
public final class ExpectedStabilityFragment extends BaseFragment {

    /**
     * One listener serves all four options. It reads the choice from the tapped view's text, so
     * each option must be a TextView.
     */
    private View.OnClickListener stabilityClickListener = new StabilityOptionClickListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        setHasOptionsMenu(true);
        getActivity().setTitle("Expected Stability");
        View inflate = inflater.inflate(Common.expectedStabilityLayout, container, false);

        // All four option views must exist in expectedStabilityLayout; a missing one throws here.
        inflate.findViewById(Common.firstStabilityOptionId).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(Common.secondStabilityOptionId).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(Common.thirdStabilityOptionId).setOnClickListener(this.stabilityClickListener);
        inflate.findViewById(Common.fourthStabilityOptionId).setOnClickListener(this.stabilityClickListener);
        ((TextView) inflate.findViewById(Common.stabilityHelpTextId))
                .setText(Html.fromHtml(getResources().getString(Common.stabilityHelpHtml)));
        return inflate;
    }
}
