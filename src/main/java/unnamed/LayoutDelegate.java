package unnamed;

/**
 * Delegate that lays out an animated button's shadow; only its type is named.
 */
interface LayoutDelegate {
}
