package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Shadow drawable whose size ShadowSizeAnimation animates.
 */
abstract class ShadowDrawable2 extends Drawable {
    float currentSize;
    float maxSize;
    int scaledSize;
    boolean clamped;
    boolean dirty;

    /**
     * Rounds a size to the nearest even whole number, so the shadow splits evenly on both sides.
     */
    static float normalizeSize(float size) {
        int rounded = Math.round(size);
        return rounded % 2 == 1 ? rounded - 1 : rounded;
    }
}
