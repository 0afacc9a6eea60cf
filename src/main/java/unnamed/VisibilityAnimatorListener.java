/*
 * Drives an AnimatedPanel through an animator's lifecycle: start flags it animating and shows its
 * view, cancel or end clears the flag, and an uncancelled end hides the view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    private ShadowDrawable closeShadowParams;
    private boolean canceled;
    private boolean visible;
    private AnimatedPanel panel;

    VisibilityAnimatorListener(AnimatedPanel animatedPanel, boolean visible, ShadowDrawable closeShadowParams) {
        super();
        panel = animatedPanel;
        this.visible = visible;
        this.closeShadowParams = closeShadowParams;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        panel.animating = true;
        // Reset on each start so a cancel from an earlier run cannot block hiding.
        canceled = false;
        // 0 is View.VISIBLE
        panel.view.setVisibilityInternal(0, visible);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

        panel.animating = false;
        canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        panel.animating = false;
        // Android also calls onAnimationEnd after a cancel; this check stops a cancelled run from
        // hiding the view.
        if (!canceled) {
            // 8 is View.GONE
            panel.view.setVisibilityInternal(8, visible);
        }
    }
}
