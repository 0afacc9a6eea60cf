/*
 * After the namespace request finishes or 15 seconds pass, makes the first namespace the project
 * namespace and saves it with the project id and number in preferences. It then clears the
 * previous project's beacon caches and posts UpdateProjectTextRunnable to refresh the screen.
 * activity, projectId and projectNumber are package-visible so that runnable can read them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.location.beacon.beacontools.activities.MainActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SaveProjectThread extends Thread {
  final String projectId;
  final String projectNumber;
  public SaveProjectThread(MainActivity activity, CountDownLatch latch,
      List namespaces, String projectId, String projectNumber) {
    this.activity = activity;
    this.latch = latch;
    this.namespaces = namespaces;
    this.projectId = projectId;
    this.projectNumber = projectNumber;
  }

  @Override
  public final void run() {
    try {
      // The wait result is ignored; a timeout or an interrupt falls through to the namespace check
      // with whatever the list holds by then.
      latch.await(15L, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Log.e("BTMainActivity", "Interrupted during listNamespaces");

    }
    if (namespaces.isEmpty()) {
      Log.e("BTMainActivity", "No namespaces for project!");
    } else {
      activity.projectNamespace =
          (String) namespaces.get(0);
      
      SharedPreferences.Editor edit = 
          activity.prefs.edit();
      // apply writes the three values in the background, while activity.projectNamespace already
      // holds the new value.
      edit.putString(
          "com.google.android.apps.location.beacon.beacontools.projectNamespace", 
          activity.projectNamespace)
              .putString(
                  "com.google.android.apps.location.beacon.beacontools.projectId", 
                  projectId)
                  .putString(
                      "com.google.android.apps.location.beacon.beacontools.projectNumber", 
                      projectNumber)
                      .apply();
      
      // Clear the beacons cached for the previous project
      activity.scanResults.clear();
      activity.beacons.clear();

      activity.runOnUiThread(
          new UpdateProjectTextRunnable(this));
    }
  }
  
  final MainActivity activity;
  private CountDownLatch latch;
  private List namespaces;
}
