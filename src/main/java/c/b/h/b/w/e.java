/*
 * Circular reveal frame layout with a single constructor that passes a context to the superclass.
 */
package c.b.h.b.w;

import android.content.Context;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public class e extends CircularRevealFrameLayout {

    public e(Context context) {
        super(context);
    }
}
