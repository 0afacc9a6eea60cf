/*
 * Abstract base for helpers that manage a button's background. Subclasses supply shadow animation,
 * shadow drawing, tinting and drawable-state handling, while this class holds the shared elevation
 * values, the hosting view and an optional pre-draw listener. Unless a subclass overrides
 * requiresShadow, it reports that no shadow is needed.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.ViewTreeObserver;

public abstract class ButtonBackgroundHelper {
  static final int[] PRESSED_ENABLED_STATE =
      new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
  static final int[] FOCUSED_ENABLED_STATE =
      new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
  /**
   * Empty state set, kept alongside the pressed-and-enabled and focused-and-enabled sets above.
   */
  static final int[] EMPTY_STATE = new int[]{};
  float elevation;
  float hoverElevation;
  public final ViewHost host;
  public ViewTreeObserver.OnPreDrawListener preDrawListener;

  ButtonBackgroundHelper(ViewHost host, LayoutDelegate layoutDelegate) {
    this.host = host;
  }

  public abstract void animateShadowTo(
      ShadowDrawable delegateBackground, boolean animate);

  public abstract void setBackgroundTintList(ColorStateList tintList);

  public abstract void setBackgroundTintMode(PorterDuff.Mode tintMode);

  public abstract void setStateList(int[] state);

  public abstract void animateShadowFrom(
      ShadowDrawable delegateBackground, boolean animate);

  public boolean requiresShadow() {
    return false;
  }

  /**
   * Does nothing by default, so subclasses only override it when they need setup.
   */
  void initialize() {
  }

  public abstract void drawShadow();
}
