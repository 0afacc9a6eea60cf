/*
 * Runs on the UI thread to show the SaveProjectThread's project id and number in the activity's
 * text views, then calls refreshState.
 */
package unnamed;

final class UpdateProjectTextRunnable implements Runnable {

  @Override
  public final void run() {
    this.thread.activity.projectIdView.setText(thread.projectId);
    this.thread.activity.projectNumberView.setText(thread.projectNumber);
    this.thread.activity.refreshState();
  }
  

  UpdateProjectTextRunnable(SaveProjectThread namespaceThread) {
    this.thread = namespaceThread;
  }
  private SaveProjectThread thread;
}
