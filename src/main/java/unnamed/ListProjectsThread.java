package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Only sends the project list request; the callback holds the latch and activity.projects and
 * runs later.
 */
public final class ListProjectsThread extends Thread {
  private CountDownLatch latch;

  public ListProjectsThread(MainActivity activity, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.latch = latch;
  }

  
  @Override
  public final void run() {
    ListProjectsCallback projectsCallback = new ListProjectsCallback(
        latch, MainActivity.GSON, activity.projects);
    activity.cloudClient.send(projectsCallback);
  }

  private MainActivity activity;
}
