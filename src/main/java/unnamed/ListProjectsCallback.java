/*
 * Appends every project from a successful list-projects reply to a shared concurrent queue, then
 * counts the latch down once. Failed or unsuccessful calls add nothing and log nothing.
 */
package unnamed;

import com.google.android.apps.location.beacon.beacontools.model.ListProjectsResponse;
import com.google.android.apps.location.beacon.beacontools.model.Project;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class ListProjectsCallback implements Callback {
  private static final String TAG = ListProjectsCallback.class.getSimpleName();

  private final CountDownLatch latch;
  private final Gson gson;
  /**
   * The caller owns this queue, and it is only appended to here, so projects already queued
   * remain.
   */
  private final ConcurrentLinkedQueue<Project> projects;

  public ListProjectsCallback(CountDownLatch latch, Gson gson, ConcurrentLinkedQueue<Project> all_projects) {
    this.latch = latch;
    this.gson = gson;
    this.projects = all_projects;
  }

  @Override
  public final void onFailure(Request request, IOException exception) {
    latch.countDown();
  }

  @Override
  public final void onResponse(Response response) throws IOException {
    try {
      String body = response.body().string();
      if (response.isSuccessful()) {
        ListProjectsResponse projectsResponse = gson.fromJson(body, ListProjectsResponse.class);
        // The loop is skipped for a null parse result, which Gson returns for an empty body, or
        // for a missing or empty project list.
        if (projectsResponse != null && projectsResponse.projects != null &&
                projectsResponse.projects.isEmpty() == false)
          for (Project project : projectsResponse.projects) {
            projects.add(project);
          }
      }
    } finally {
      // Counting down in finally also covers a Gson parse exception or an error reading the body.
      latch.countDown();
    }
  }
}
