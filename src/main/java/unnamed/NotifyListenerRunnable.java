/*
 * Forwards a queued refresh request to the fragment's listener, skipping the call once onDetach
 * has set the listener to null.
 */
package unnamed;

final class NotifyListenerRunnable implements Runnable {
  private ChooseProjectFragment fragment;

  NotifyListenerRunnable(ChooseProjectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    if (fragment.listener != null) {
      fragment.listener.onRefreshRequested();
    }
  }

}
