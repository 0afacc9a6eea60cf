/*
 * Handles OK on the unlock dialog in place of its default handler, so invalid input keeps the
 * dialog open with an error on the field. Valid input is saved as the last password, stored on the
 * beacon in Base64, and sent raw to writeKey before the dialog closes.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.support.v7.app.AlertDialog;

final class PasswordOkClickListener implements View.OnClickListener {

    private EditBeaconFragment fragment;
    private EditText passwordField;
    private AlertDialog dialog;

    PasswordOkClickListener(EditBeaconFragment fragment, EditText passwordField, AlertDialog dialog) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String text = this.passwordField.getText().toString();
        if (!EditBeaconFragment.isValidKey(text)) {
            this.passwordField.setError("Invalid input");
            return;
        }
        // The code is saved so the next unlock prompt starts with it.
        SharedPreferences.Editor edit = this.fragment.preferences.edit();
        edit.putString("beacontools.pref_last_password", text);
        edit.apply();
        byte[] hexToBytes = ByteUtils.hexToBytes(text);
        // The beacon keeps the Base64 text, while writeKey receives the raw bytes.
        this.fragment.beacon.provisioningKey = ByteUtils.encodeBase64(hexToBytes);
        this.fragment.listener.writeKey(hexToBytes);
        this.dialog.dismiss();
    }
}
