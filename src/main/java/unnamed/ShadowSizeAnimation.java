/*
 * Animates the size of a ShadowHolder's shadow from its size at reset toward a target chosen by a
 * subclass. Each frame normalizes the size and caps it at the maximum, then writes it back and
 * invalidates the shadow only when a value changed.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

abstract class ShadowSizeAnimation extends Animation {
    private ShadowHolder state;
    private float startSize;
    private float sizeDelta;

    ShadowSizeAnimation(ShadowHolder state) {
        this.state = state;
    }

    @Override
    public void reset() {
        super.reset();

        // The start size is taken at reset, so frames interpolate from it even as the shadow's
        // size moves.
        startSize = state.shadow.currentSize;
        sizeDelta = getTargetSize() - startSize;
    }

    protected abstract float getTargetSize();

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ShadowDrawable2 shadow = state.shadow;
        // Linear in interpolatedTime: with start 4 and target 10, the size is 4 at 0, 7 at 0.5 and
        // 10 at 1.
        float size = startSize + sizeDelta * interpolatedTime;
        float maxSize = shadow.maxSize;
        if (size < 0.0F || maxSize < 0.0F) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        float current = ShadowDrawable2.normalizeSize(size);
        float max = ShadowDrawable2.normalizeSize(maxSize);
        // The current size never exceeds the maximum size
        if (current > max) {
            if (!shadow.clamped) {
                shadow.clamped = true;
            }
            current = max;
        }
        // The write and invalidate are skipped when nothing changed, which avoids redundant
        // redraws.
        if (shadow.currentSize != current || shadow.maxSize != max) {
            shadow.currentSize = current;
            shadow.maxSize = max;
            // The scaled size is 1.5 times the current size, rounded, so a current size of 10
            // gives 15.
            shadow.scaledSize = Math.round(current * 1.5F);
            shadow.dirty = true;
            shadow.invalidateSelf();
        }
    }
}
