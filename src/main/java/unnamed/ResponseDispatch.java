/*
 * Runs the delegate's onResponse on the UI thread for MainThreadCallback. An IOException thrown
 * there goes to the delegate's onFailure with a null request.
 */
package unnamed;

import com.squareup.okhttp.Response;

import java.io.IOException;

final class ResponseDispatch implements Runnable {
  private MainThreadCallback wrapper;
  private Response response;

  ResponseDispatch(MainThreadCallback wrapper, Response response) {
    this.wrapper = wrapper;
    this.response = response;
  }

  public void run() {
    try {
      wrapper.delegate.onResponse(response);
    } catch (IOException e) {
      wrapper.delegate.onFailure(null, e);
    }
  }
}
