// Stand-in for the ads SDK (not served by any registry here): no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** The listener of the last initialization. */
    public static OnInitializationCompleteListener initializationListener;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializationListener = listener;
        listener.onInitializationComplete(new InitializationStatus());
    }
}
