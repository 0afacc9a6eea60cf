/*
 * Animation listener that stores only its target drawable and does nothing when its animation
 * ends.
 */
package unnamed;

import android.view.animation.Animation;

final class NoOpAnimationListener extends AnimationAdapter
{

    NoOpAnimationListener(ShadowHolder host, ShadowDrawable target)
    {
        this.target = target;
    }

    private ShadowDrawable target;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    }
}
