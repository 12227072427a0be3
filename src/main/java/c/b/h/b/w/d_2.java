/*
 * Circular reveal card view with a single constructor that passes a context to the superclass.
 */
package c.b.h.b.w;

import android.content.Context;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

public class d_2 extends CircularRevealCardView {

    public d_2(Context context) {
        super(context);
    }
}
