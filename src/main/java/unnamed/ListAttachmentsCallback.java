/*
 * Collects the attachments listed in a successful reply into the caller's list. It counts the
 * shared latch down once per reply or failure. Unsuccessful replies add nothing and are not
 * logged.
 */
package unnamed;

import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.model.Attachment;
import com.google.android.apps.location.beacon.beacontools.model.ListAttachmentsResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ListAttachmentsCallback implements Callback {

  private static final String TAG = ListAttachmentsCallback.class.getSimpleName();
  private final CountDownLatch latch;
  private final Gson gson;
  private final List<Attachment> attachments;

  public ListAttachmentsCallback(CountDownLatch latch, Gson gson, List<Attachment> attachments) {
    this.latch = latch;
    this.gson = gson;
    this.attachments = attachments;
  }

  @Override
  public final void onFailure(Request request, IOException exception) {
    latch.countDown();
    Log.e(TAG, "listAttachments onFailure", exception);
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (response.isSuccessful()) {
        ListAttachmentsResponse response2 = gson.fromJson(body, ListAttachmentsResponse.class);
        // The early return still runs the finally block, so the latch is counted down. A reply
        // without an attachments field leaves the list unchanged.
        if (response2.attachments == null) return;
        for (Attachment responseAtt : response2.attachments) {
          // Items are appended rather than replaced, so entries already in the list stay.
          attachments.add(responseAtt);
        }
      }
    } finally {
      latch.countDown();
    }
  }
}
