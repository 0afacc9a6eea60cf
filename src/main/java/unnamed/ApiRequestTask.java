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
 * AsyncTask class for asynchronously communicating with the Resource Manager API.
 */
final class ApiRequestTask extends AsyncTask {
  private final int method;
  private final String path;
  private final String body;
  private final Callback callback;
  private CloudResourceClient client;

  protected final Object doInBackground(Object[] params) {
    return sendRequest();
  }

  /**
   * @param client the client whose activity, account and HTTP client are used
   * @param path the path to append to the API's base url
   * @param cb the callback to delegate to when data's received
   */
  ApiRequestTask(CloudResourceClient client, String path, Callback cb) {
    // Defaults to method 0 and an empty body.
    this(client, path, 0, "", cb);
  }

    /**
     * @param client the client whose activity, account and HTTP client are used
     * @param path the path to append to the API's base url
     * @param method ignored; the request is always sent without a body method override
     * @param body the JSON-formatted data to send for PUT, POST or DELETE
     * @param cb the callback to delegate to when data's received
     */
  private ApiRequestTask(CloudResourceClient client, String path, int method, String body, Callback cb) {
    this.client = client;
    this.path = path;
    // The method argument is discarded, and since 0 matches none of the switch cases, no method or
    // body is set on the request.
    this.method = 0;
    this.body = body;
    this.callback = cb;
  }

  /**
   * Fetches an OAuth token and enqueues an authorized request to the API.
   * This method should only be used privately by this class.
   */
  private Void sendRequest() {
    try {
      // Runs inside doInBackground, on the AsyncTask's worker thread rather than the main thread.
      String token = AuthUtil.getToken(client.activity, client.account,
              "oauth2:https://www.googleapis.com/auth/cloud-platform");
      Request.Builder requestBuilder = new Request.Builder().header("Authorization", String.valueOf("Bearer ").concat(String.valueOf(token)));
      String baseUrl = System.getProperty("beacontools.cloudResourceManagerUrl", "https://cloudresourcemanager.googleapis.com/v1beta1/");
      String path = this.path;
      // The capacity is the base URL plus the path plus 2. With "projects" that is 2 + 52 + 8 = 62
      // for a 60-character URL.
      StringBuilder urlBuilder = new StringBuilder(2 + String.valueOf(baseUrl).length() + String.valueOf(path).length());
      urlBuilder.append(baseUrl).append(path);

      Request.Builder request = requestBuilder.url(urlBuilder.toString());

      switch (method) {
        case 1:
          request.method("PUT", RequestBody.create(CloudResourceClient.JSON_MEDIA_TYPE, body));
          break;
        case 2:
          request.method("POST", RequestBody.create(CloudResourceClient.JSON_MEDIA_TYPE, body));
          break;
        case 3:
          request.method("DELETE", RequestBody.create(CloudResourceClient.JSON_MEDIA_TYPE, body));
          break;
      }

      Request req = request.build();
      // The callback is wrapped so that its methods run on the main thread.
      client.http.newCall(req).enqueue(new MainThreadCallback(callback));
    } catch (UserRecoverableAuthException e) {
      // In this and the other catch branches the request fails without being sent, and the
      // callback hears of it. This branch starts the recovery intent with request code 6.
      Log.e(CloudResourceClient.TAG, "UserRecoverableAuthException", e);
      client.activity.startActivityForResult(e.getIntent(), 6);
      new MainThreadCallback(callback).onFailure(null, new IOException(e));
    } catch (GoogleAuthException e) {
      Log.e(CloudResourceClient.TAG, "GoogleAuthException", e);
      new MainThreadCallback(callback).onFailure(null, new IOException(e));
    } catch (IOException e) {
      Log.e(CloudResourceClient.TAG, "IOException", e);
      new MainThreadCallback(callback).onFailure(null, e);
    }
    // The task's result is always null and unused.
    return null;
  }
}
