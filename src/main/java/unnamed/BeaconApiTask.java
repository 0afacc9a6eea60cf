/*
 * Runs on an AsyncTask worker: it fetches an OAuth token for the beacon registry scope, builds the
 * request from the Proximity Beacon base URL plus path, and hands it to the shared OkHttp client.
 * The response, or any failure, reaches the caller's callback wrapped in MainThreadCallback, so
 * success and failure both arrive on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

/**
 * AsyncTask that sends one authorized request to the Proximity Beacon API. Method code 1 is PUT,
 * 2 POST, 3 DELETE, anything else GET; the body goes with PUT, POST and DELETE.
 */
final class BeaconApiTask extends AsyncTask {
  private final BeaconApiClient client;
  private final String path;
  private final int method;
  private final String body;
  private final Callback callback;

  /**
   * Short form for a GET request with an empty body.
   */
  BeaconApiTask(BeaconApiClient client, String path, Callback cb) {
    this(client, path, 0, "", cb);
  }

  BeaconApiTask(BeaconApiClient client, String path, int method, String body, Callback cb) {
    this.client = client;
    this.path = path;
    this.method = method;
    this.body = body;
    this.callback = cb;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    try {
      String token = AuthUtil.getToken(client.activity, client.accountName,
              "oauth2:https://www.googleapis.com/auth/userlocation.beacon.registry");
      // A beacontools.proximityBeaconUrl system property overrides the base URL. path is appended
      // as is; for example, "namespaces" gives .../v1beta1/namespaces.
      String baseUrl = System.getProperty("beacontools.proximityBeaconUrl",
              "https://proximitybeacon.googleapis.com/v1beta1/");
      Request.Builder request = new Request.Builder()
              .header("Authorization", "Bearer " + token)
              .url(baseUrl + path);
      switch (method) {
        case 1:
          request.method("PUT", RequestBody.create(BeaconApiClient.JSON_MEDIA_TYPE, body));
          break;
        case 2:
          request.method("POST", RequestBody.create(BeaconApiClient.JSON_MEDIA_TYPE, body));
          break;
        case 3:
          request.method("DELETE", RequestBody.create(BeaconApiClient.JSON_MEDIA_TYPE, body));
          break;
      }
      // enqueue returns at once, and OkHttp runs the call on its own threads.
      client.client.newCall(request.build()).enqueue(new MainThreadCallback(callback));
    } catch (UserRecoverableAuthException e) {
      Log.e(BeaconApiClient.TAG, "UserRecoverableAuthException", e);
      // Launches the account's consent screen and still fails this call; nothing here retries the
      // request after consent is given.
      client.activity.startActivityForResult(e.getIntent(), 6);
      new MainThreadCallback(callback).onFailure(null, new IOException(e));
    } catch (GoogleAuthException e) {
      // Auth errors are wrapped in IOException and passed with a null request, so callers handle
      // every failure through onFailure.
      Log.e(BeaconApiClient.TAG, "GoogleAuthException", e);
      new MainThreadCallback(callback).onFailure(null, new IOException(e));
    } catch (IOException e) {
      Log.e(BeaconApiClient.TAG, "IOException", e);
      new MainThreadCallback(callback).onFailure(null, e);
    }
    return null;
  }
}
