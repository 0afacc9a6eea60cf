/*
 * A Runnable that MainThreadCallback posts to its main-looper handler, so the delegate's onFailure
 * runs on the UI thread with the stored request and error.
 */
package unnamed;

import com.squareup.okhttp.Request;

import java.io.IOException;

final class FailureDispatch implements Runnable {
  private MainThreadCallback wrapper;
  private Request request;
  private IOException error;

  FailureDispatch(MainThreadCallback wrapper, Request request, IOException e) {
    this.wrapper = wrapper;
    this.request = request;
    this.error = e;
  }

  public final void run() {
    wrapper.delegate.onFailure(request, error);
  }
}
