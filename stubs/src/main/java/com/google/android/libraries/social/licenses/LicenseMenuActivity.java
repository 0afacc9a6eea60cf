/*
 * Stand-in for the licences screen of Google's (unpublished) licences library, which no registry
 * serves: a plain list of the libraries the app ships and their licences.
 */
package com.google.android.libraries.social.licenses;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

public class LicenseMenuActivity extends ListActivity {
  static final String[] LICENSES = {
      "Android Support Library 28.0.0 - Apache License 2.0",
      "Gson 2.8.5 - Apache License 2.0",
      "OkHttp 2.7.5 - Apache License 2.0",
      "Okio 1.6.0 - Apache License 2.0",
      "Google Play services (maps, auth-base) 17.0.0 - Android Software Development Kit License",
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Licences");
    setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
  }
}
