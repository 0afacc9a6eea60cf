package unnamed;

/**
 * Callback told when an animated panel has been shown or hidden; only its type is named.
 */
interface PanelCallback {
}
