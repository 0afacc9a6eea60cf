package unnamed;

/**
 * State of a panel whose visibility is animated.
 */
class AnimatedPanel {
    boolean animating;
    ViewHost view;
}
