/*
 * Listener for completion of the Google Mobile Ads SDK initialization, holding the activity it was
 * created for.
 */
package app.main;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.renravik.hhv.MainActivity;

public class AdListener implements OnInitializationCompleteListener {
	public final MainActivity activity;

	public AdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus) {
	}
}
