package unnamed;

/**
 * A view whose visibility an animation sets, noting whether the user asked for the change.
 */
interface ViewHost {
    void setVisibilityInternal(int visibility, boolean fromUser);
}
