/*
 * Animator update listener bound to one view, forcing that view to redraw as the value animation
 * advances.
 */
package c.b.h.b.w;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

public class a_2 implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The view to redraw, fixed at construction.
     */
    public final View a;

    public a_2(FabTransformationBehavior this_, View window) {
        a = window;
    }

    /**
     * Invalidates the view on each animation frame.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        a.invalidate();
    }
}
