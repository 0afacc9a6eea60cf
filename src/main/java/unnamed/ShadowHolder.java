package unnamed;

/**
 * State of a button with an animated shadow.
 */
class ShadowHolder {
    ShadowDrawable2 shadow;
    boolean animating;
    ViewHost shadowView;
}
