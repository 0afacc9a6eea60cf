/*
 * Tracks one animation for a ShadowHolder. The holder's animating flag is true while the animation
 * runs. When it ends, the flag is cleared and the holder's shadow view is set to View.GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class AnimationVisibilityListener extends AnimationAdapter
{
    private ShadowHolder host;
    private boolean      animating;
    private ShadowDrawable target;

    AnimationVisibilityListener(ShadowHolder host, boolean animating, ShadowDrawable target)
    {
        this.host = host;
        this.animating = animating;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        host.animating = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        host.animating = false;
        // Passes the animating value captured at construction, not the holder's flag, which was
        // just cleared.
        host.shadowView.setVisibilityInternal(View.GONE, animating);
    }
}
