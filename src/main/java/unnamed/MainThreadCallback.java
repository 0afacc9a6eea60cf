package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Passes HTTP callbacks on to a delegate on the UI thread.
 */
final class MainThreadCallback implements Callback {
  final Callback delegate;
  private final Handler handler;

  /**
   * @param delegate the callback to call back
   */
  public MainThreadCallback(Callback delegate) {
    this.delegate = delegate;
    // Bound to the main looper whatever thread builds this, so delegates always run on the main
    // thread.
    this.handler = new Handler(Looper.getMainLooper());
  }

  /**
   * Notifies the delegate (on the UI thread) that a failure has occurred.
   *
   * @param request the request that failed
   * @param e any exception that occurred while making request
   */
  @Override
  public final void onFailure(Request request, IOException e) {
    handler.post(new FailureDispatch(this, request, e));
  }

  /**
   * Notifies the delegate (on the UI thread) that a response has been received.
   *
   * @param response the response received from server
   */
  @Override
  public final void onResponse(Response response) {
    // The response is handed over unread, and the delegate reads its body on the main thread.
    handler.post(new ResponseDispatch(this, response));
  }
}
