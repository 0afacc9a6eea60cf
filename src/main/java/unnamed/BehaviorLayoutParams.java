/*
 * Layout parameters for children of a CoordinatorLayout, adding gravity, an anchor view id and its
 * gravity, a keyline and an attached Behavior to the usual margins. Only the attribute constructor
 * reads XML values. The other constructors copy size and margins through the superclass and leave
 * these fields at their defaults. dependsOn answers whether a child depends on another view,
 * either through a recorded dependentView or through the Behavior.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class BehaviorLayoutParams extends ViewGroup.MarginLayoutParams {
  public boolean behaviorSet;
  public CoordinatorLayout.Behavior behavior;
  
  public int gravity;
  
  public int anchorGravity;
  
  public int keyline;
  
  public int anchorId;
  
  public View anchorView;
  
  public View dependentView;

  public boolean inserted;

  public boolean dodgeInsetsApplied;

  public boolean insetsDrawn;
  public final Rect anchorRect;

  public BehaviorLayoutParams(int width, int height) {
    super(width, height);
    this.behaviorSet = false;
    this.gravity = 0;
    this.anchorGravity = 0;
    // -1 marks keyline and anchorId as unset, while 0 is the default for both gravities.
    this.keyline = -1;
    this.anchorId = -1;
    this.anchorRect = new Rect();
  }

  public BehaviorLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.behaviorSet = false;
    this.gravity = 0;
    this.anchorGravity = 0;
    this.keyline = -1;
    this.anchorId = -1;
    this.anchorRect = new Rect();

    TypedArray array =
        context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
    this.gravity = array.getInteger(
        R.styleable.CoordinatorLayout_Layout_android_layout_gravity, 0);
    this.anchorId = array.getResourceId(
        R.styleable.CoordinatorLayout_Layout_layout_anchor, -1);
    this.anchorGravity = array.getInteger(
        R.styleable.CoordinatorLayout_Layout_layout_anchorGravity, 0);
    this.keyline = array.getInteger(
        R.styleable.CoordinatorLayout_Layout_layout_keyline, -1);
    this.behaviorSet =
        array.hasValue(R.styleable.CoordinatorLayout_Layout_layout_behavior);
    // The Behavior is not built here: a temporary CoordinatorLayout parses the same attributes
    // into its own layout params, and only their Behavior is kept.
    if (this.behaviorSet) {
      this.behavior =
          new CoordinatorLayout(context).generateLayoutParams(
              attrs).getBehavior();
    }
    // The TypedArray must be recycled after the last read; the values already copied into fields
    // stay valid.
    array.recycle();
  }

  
  public BehaviorLayoutParams(BehaviorLayoutParams p) {
    super(p);
    this.behaviorSet = false;
    this.gravity = 0;
    this.anchorGravity = 0;
    this.keyline = -1;
    this.anchorId = -1;
    this.anchorRect = new Rect();
  }

  
  public BehaviorLayoutParams(ViewGroup.MarginLayoutParams p) {
    super(p);
    this.behaviorSet = false;
    this.gravity = 0;
    this.anchorGravity = 0;
    this.keyline = -1;
    this.anchorId = -1;
    this.anchorRect = new Rect();
  }

  
  public BehaviorLayoutParams(ViewGroup.LayoutParams p) {
    super(p);
    this.behaviorSet = false;
    this.gravity = 0;
    this.anchorGravity = 0;
    this.keyline = -1;
    this.anchorId = -1;
    this.anchorRect = new Rect();
  }

  public final void setBehavior(CoordinatorLayout.Behavior behavior) {
    // behaviorSet becomes true only when the reference changes, so passing the current Behavior
    // again does nothing.
    if (this.behavior != behavior) {
      this.behavior = behavior;
      this.behaviorSet = true;
    }
  }

  public final boolean dependsOn(CoordinatorLayout parent, View child, View dependency) {
    // A match with dependentView wins without asking the Behavior; with no Behavior and no match
    // the answer is false.
    return (dependency == dependentView) || 
        (behavior != null && behavior
    .layoutDependsOn(parent, child, dependency));
  }
}
