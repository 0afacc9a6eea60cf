package unnamed;

import android.view.View;

/**
 * Asks for confirmation first. Only the positive button reaches the listener's removeProperty.
 */
final class DeleteBeaconClickListener implements View.OnClickListener {

    final EditBeaconFragment fragment;

    DeleteBeaconClickListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DialogBuilder builder = new DialogBuilder(this.fragment.getActivity())
                .setTitle(this.fragment.getResources().getString(Common.confirmDialogTitle))
                .setMessage(this.fragment.getResources().getString(Common.confirmDialogMessage));
        String positiveText = this.fragment.getResources().getString(Common.confirmDialogPositive);
        // The confirm listener gets this object and reaches the editor through its fragment field.
        DeleteConfirmClickListener confirmListener = new DeleteConfirmClickListener(this);
        builder.params.positiveButtonText = positiveText;
        builder.params.positiveButtonListener = confirmListener;
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListenerA(this))
                .show();
    }
}
