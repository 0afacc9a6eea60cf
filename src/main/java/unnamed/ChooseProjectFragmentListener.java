/*
 * Callbacks to the host: a chosen project, or a refresh request.
 */
package unnamed;

public interface ChooseProjectFragmentListener {
  void onProjectSelected(String projectId, String projectNumber);
  void onRefreshRequested();
}
