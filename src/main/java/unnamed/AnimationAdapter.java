package unnamed;

import android.view.animation.Animation;

/**
 * Animation listener with empty methods, for subclasses to override the ones they need.
 */
abstract class AnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
