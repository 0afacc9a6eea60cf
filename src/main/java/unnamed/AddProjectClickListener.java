/*
 * Sends the user to the web page for creating a Cloud project, launched from the project chooser.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the Cloud console's new-project page in a browser.
 */
final class AddProjectClickListener implements View.OnClickListener {
  static final String NEW_PROJECT_URL = "https://console.cloud.google.com/projectcreate";

  private ChooseProjectFragment fragment;

  AddProjectClickListener(ChooseProjectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // Started through the fragment, which must still be attached to an activity when the click
    // arrives.
    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NEW_PROJECT_URL)));
  }
}
