/*
 * Runnable that hides the activity's banner ad view by setting it to GONE when the task runs.
 */
package app.main;

import android.view.View;

import com.renravik.hhv.MainActivity;

public class HideAdTask implements Runnable {
	public final MainActivity activity;

	public HideAdTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		activity.adView.setVisibility(View.GONE);
	}
}
