package unnamed;

/**
 * Told when a watched view's state changes.
 */
interface StateCallback {
    void onStateChanged(ViewState viewState);
}
