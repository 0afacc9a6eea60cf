/*
 * Handles a swipe by posting the fragment's shared notifyRunnable to its handler, so onPause can
 * still remove the request before it runs.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  private ChooseProjectFragment fragment;

  RefreshListener(ChooseProjectFragment chooseProjectFragment) {
    this.fragment = chooseProjectFragment;
  }

  @Override
  public final void onRefresh() {
    fragment.handler.post(fragment.notifyRunnable);
  }
}
