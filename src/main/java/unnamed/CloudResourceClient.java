package unnamed;

import android.app.Activity;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

/**
 * Specialized REST client for calling the Google Cloud Resource Manager API.
 */
public class CloudResourceClient implements CloudApi {
  /**
   * Content type used for the bodies of PUT, POST and DELETE requests built by ApiRequestTask.
   */
  public static final MediaType JSON_MEDIA_TYPE =
          MediaType.parse("application/json; charset=utf-8");
  static final String TAG = CloudResourceClient.class.getSimpleName();

  final Activity activity;
  final String account;
  final OkHttpClient http;

  /**
   * Handles REST requests to the Google Cloud Resource Manager API
   *
   * @param context the Activity in which HTTP requests are made
   * @param account Google account
   */
  public CloudResourceClient(Activity context, String account) {
    activity = context;
    this.account = account;
    // Each client owns its own HttpClient, shared by all requests it sends.
    http = new OkHttpClient();
  }

  /**
   * Every send targets the "projects" path with the default method and an empty body. The callback
   * later runs on the main thread.
   */
  @Override
  public final void send(Callback callbackWrapper) {
    (new ApiRequestTask(this, "projects", callbackWrapper)).execute(new Void[0]);
  }
}
