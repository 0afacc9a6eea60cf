package unnamed;

/**
 * Background drawable of an animated button; only its type is named.
 */
interface ShadowDrawable {
}
