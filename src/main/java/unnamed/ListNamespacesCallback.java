/*
 * Adds at most one namespace to the caller's list, taken from the first entry of a successful
 * reply, then counts the shared latch down. Failures count down without logging.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.model.ListNamespacesResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ListNamespacesCallback implements Callback {
  private static final String TAG = ListNamespacesCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final List<String> namespaces;

  public ListNamespacesCallback(CountDownLatch latch, Gson gson, List<String> namespaces) {
    this.latch = latch;
    this.gson = gson;
    this.namespaces = namespaces;
  }

  @Override
  public final void onFailure(Request request, IOException exception) {
    // Nothing is added on failure; the count-down alone lets a waiter continue.
    latch.countDown();

  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (response.isSuccessful()) {
        ListNamespacesResponse nsResponse = gson.fromJson(body, ListNamespacesResponse.class);
        // Any namespaces after the first are ignored, and an empty body or list adds nothing.
        if (nsResponse != null && nsResponse.namespaces != null && !nsResponse.namespaces.isEmpty()) {
          String namespaceName = nsResponse.namespaces.get(0).namespaceName;
          // Limit 2 splits only at the first slash. For example, "x/y/z" gives ["x", "y/z"] and
          // "y/z" is added, while a name with no slash yields one part and adds nothing.
          String[] nsParts = namespaceName.split("/", 2);
          if (nsParts.length == 2) {
            namespaces.add(nsParts[1]);
          }
        }
      }
    } finally {
      latch.countDown();
    }
  }
}
