/*
 * Animator listener that places a drawable over a circular reveal widget for the length of one
 * animation, setting it when the animation starts and clearing it to null when it ends.
 */
package c.b.h.b.w;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class b_2 extends AnimatorListenerAdapter {
    public final CircularRevealWidget a;
    public final Drawable b;

    public b_2(FabTransformationBehavior this_, CircularRevealWidget revealInfo, Drawable drawable) {
        a = revealInfo;
        b = drawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        a.setCircularRevealOverlayDrawable(b);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing to null here keeps the overlay from staying on the widget after the animation
        // finishes.
        a.setCircularRevealOverlayDrawable(null);
    }
}
