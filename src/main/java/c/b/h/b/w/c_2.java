package c.b.h.b.w;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

public class c_2 extends AnimatorListenerAdapter {
    public final c.b.h.b.n.d_2 a;

    public c_2(FabTransformationBehavior this_, c.b.h.b.n.d_2 revealInfo) {
        a = revealInfo;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final c.b.h.b.n.d_2.e revealInfo = a.getRevealInfo();
        revealInfo.c = Float.MAX_VALUE;
        a.setRevealInfo(revealInfo);
    }
}
