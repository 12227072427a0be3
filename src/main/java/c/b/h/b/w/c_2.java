/*
 * Animator listener that, when an animation ends, widens a circular reveal widget's reveal radius
 * to Float.MAX_VALUE, a radius so large that no point of the view lies outside the reveal circle.
 */
package c.b.h.b.w;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class c_2 extends AnimatorListenerAdapter {
    public final CircularRevealWidget a;

    public c_2(FabTransformationBehavior this_, CircularRevealWidget revealInfo) {
        a = revealInfo;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The reveal info is read, changed and written back, since the radius takes effect through
        // setRevealInfo.
        final CircularRevealWidget.RevealInfo revealInfo = a.getRevealInfo();
        revealInfo.radius = Float.MAX_VALUE;
        a.setRevealInfo(revealInfo);
    }
}
