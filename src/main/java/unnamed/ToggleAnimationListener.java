/*
 * Animator listener that, when an animation starts, shows the owner panel's view through
 * setVisibilityInternal; the end of the animation triggers nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ToggleAnimationListener extends AnimatorListenerAdapter {
    private AnimatedPanel owner;
    private boolean visible;
    private PanelCallback target;

    ToggleAnimationListener(AnimatedPanel owner, boolean visible, PanelCallback target) {
        this.owner = owner;
        this.visible = visible;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Visibility is always set to VISIBLE here; the stored visible flag only goes along as the
        // second argument.
        this.owner.view.setVisibilityInternal(View.VISIBLE, this.visible);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }
}
