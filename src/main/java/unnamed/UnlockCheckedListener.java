package unnamed;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * When checked, this enables the share switch and, if the beacon is locked, asks for the unlock
 * code; an unlocked beacon goes straight on to writeKey, which finds nothing to unlock. When
 * unchecked, it unchecks and disables sharing.
 */
final class UnlockCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private EditBeaconFragment fragment;

    UnlockCheckedListener(EditBeaconFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The share switch can be turned on only while this switch is on.
            this.fragment.shareSwitch.setEnabled(true);
            if (this.fragment.beaconLocked) {
                // If the Beacon is locked, query user for Beacon Unlock code.
                EditBeaconFragment fragment = this.fragment;
                final EditText passwordBox = new EditText(fragment.getContext());
                passwordBox.setTextColor(fragment.getResources().getColor(android.R.color.black));
                // Prefills the last code that passed validation in PasswordOkClickListener, or
                // empty text the first time.
                passwordBox.setText(fragment.preferences.getString("beacontools.pref_last_password", ""));
                passwordBox.setTypeface(Typeface.MONOSPACE);
                // The dialog's OK listener does nothing. Real OK handling is attached to the
                // button after show().
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext())
                        .setTitle("Unlock Beacon")
                        .setMessage("This beacon is currently locked. Enter the " +
                                        "beacon's 32-character unlock code as hexadecimal " +
                                        "text. For example, " +
                                        "00112233445566778899aabbccddeeff"
                                )
                        .setPositiveButton(android.R.string.ok, new EmptyClickListener(fragment))
                        .setNegativeButton(android.R.string.cancel, new CancelUnlockClickListener(fragment));
                // passwordBox becomes the dialog's content view, padded by 100 on every side.
                builder.setView(passwordBox, 100, 100, 100, 100);
                AlertDialog dialog = builder.show();
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // This replaces the button's click handling, so PasswordOkClickListener decides
                // when the dialog closes. On invalid input it stays open.
                button.setOnClickListener(new PasswordOkClickListener(fragment,
                        passwordBox, dialog
                ));
            } else {
                // No code is needed, so UnlockThread goes on to the EID check at once.
                this.fragment.listener.writeKey(null);
            }
        } else {
            // Turning off EID also turns off and disables the share switch.
            this.fragment.shareSwitch.setChecked(false);
            this.fragment.shareSwitch.setEnabled(false);
        }
    }
}
