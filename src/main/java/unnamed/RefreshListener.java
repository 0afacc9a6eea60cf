package unnamed;

final class RefreshListener implements qa {
  private ChooseProjectFragment fragment;

  RefreshListener(ChooseProjectFragment chooseProjectFragment) {
    this.fragment = chooseProjectFragment;
  }

  @Override
  public final void a() {
    fragment.handler.post(fragment.notifyRunnable);
  }
}
