/*
 * Runnable that makes the activity's banner ad view visible when the task runs.
 */
package app.main;

import android.view.View;

import com.renravik.hhv.MainActivity;

public class ShowAdTask implements Runnable {
	public final MainActivity activity;

	public ShowAdTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		activity.adView.setVisibility(View.VISIBLE);
	}
}
