/*
 * Reacts to banner ad load results by switching between the network ad view and one of two bundled
 * images, tagging the image for AdClickListener. On failure it always shows a bundled image and,
 * for non-premium users, posts a loadAd call 30 seconds later. On success, non-premium users see a
 * bundled image two times in five at random, with a reload posted; otherwise the loaded banner is
 * shown.
 */
package app.main;

import android.view.View;

import com.google.android.gms.ads.LoadAdError;

import com.renravik.hhv.MainActivity;
import com.renravik.hhv.R;

public class AdLoadCallback extends com.google.android.gms.ads.AdListener {
	public final MainActivity activity;

	public AdLoadCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError error) {
			// Show custom ad
			activity.adView.setVisibility(View.GONE);
			// nextInt() % 2 yields -1, 0 or 1, and abs folds that to 0 or 1, so each image is
			// picked about half the time.
			boolean showKanata = Math.abs(activity.random.nextInt() % 2) == 0;
			if (showKanata) {
				activity.customAdView.setImageResource(R.drawable.ad_kanata);
				activity.customAdView.setTag("0");
			} else {
				activity.customAdView.setImageResource(R.drawable.ad_hv);
				activity.customAdView.setTag("1");
			}
			activity.customAdView.setVisibility(View.VISIBLE);
			// Premium users get no reload posted after a failure.
			if (!activity.billingHelper.isPremium) {
				activity.handler.removeCallbacks(null);
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// update ad
						activity.loadAd();
					}
				}, 30 * 1000);
		}
	}

	@Override
	public void onAdLoaded() {
			if (!activity.billingHelper.isPremium) {
				// abs(nextInt() % 5) lies in 0..4; for example nextInt() = -7 gives -2, then 2,
				// which takes the default branch.
				int n = Math.abs(activity.random.nextInt() % 5);
				switch (n) {
					case 0: {
						activity.adView.setVisibility(View.GONE);
						activity.customAdView.setImageResource(R.drawable.ad_kanata);
						activity.customAdView.setTag("0");
						activity.customAdView.setVisibility(View.VISIBLE);
						activity.handler.removeCallbacks(null);
						activity.handler.postDelayed(new AdCycleTaskA(activity), 30 * 1000);
						break;
					}

					case 1: {
						activity.adView.setVisibility(View.GONE);
						activity.customAdView.setImageResource(R.drawable.ad_hv);
						activity.customAdView.setTag("1");
						activity.customAdView.setVisibility(View.VISIBLE);
						activity.handler.removeCallbacks(null);
						activity.handler.postDelayed(new AdCycleTaskB(activity), 30 * 1000);
						break;
					}

					// Values 2 to 4 keep the network banner visible and post no reload.
					default: {
						activity.customAdView.setVisibility(View.GONE);
						activity.adView.setVisibility(View.VISIBLE);
					}
				}

			}
	}
}
