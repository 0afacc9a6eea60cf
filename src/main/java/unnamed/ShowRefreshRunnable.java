/*
 * Shows the refresh spinner and starts a refresh through the same listener a swipe uses; onResume
 * posts it when the project list is empty.
 */
package unnamed;

final class ShowRefreshRunnable implements Runnable {
  private ChooseProjectFragment fragment;

  ShowRefreshRunnable(ChooseProjectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    fragment.swipeRefresh.setRefreshing(true);
    fragment.refreshListener.onRefresh();
  }
}
