package unnamed;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Only sends the namespace request; the callback holds the latch and activity.namespaces and runs
 * later.
 */
public final class SendRequestThread extends Thread {
  private CountDownLatch latch;

  public SendRequestThread(MainActivity activity, CountDownLatch latch) {
    super();
    this.activity = activity;
    this.latch = latch;
  }

  
  @Override
  public final void run() {
    ListProjectsCallback namespaceCallback = new ListProjectsCallback(
        latch, MainActivity.GSON, activity.projects);
    activity.cloudClient.send(namespaceCallback);
  }

  private MainActivity activity;
}
