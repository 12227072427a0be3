/*
 * Delayed task that calls the activity's loadAd; AdLoadCallback posts it 30 seconds after showing
 * the ad_kanata image.
 */
package app.main;

import com.renravik.hhv.MainActivity;

public class AdCycleTaskA implements Runnable {
	public final MainActivity activity;

	public AdCycleTaskA(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAd();
	}
}
