package app.main;

import android.view.View;

import com.renravik.hhv.MainActivity;
import com.renravik.hhv.R;

public class AdLoadCallback extends c.b.h.a.a.c_2 {
	public final MainActivity activity;

	public AdLoadCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void b(c.b.h.a.a.k error) {
			// Show custom ad
			activity.adView.setVisibility(View.GONE);
			boolean b = Math.abs(activity.random.nextInt() % 2) == 0;
			if (b) {
				activity.customAdView.setImageResource(R.drawable.ad_kanata);
				activity.customAdView.setTag("0");
			} else {
				activity.customAdView.setImageResource(R.drawable.ad_hv);
				activity.customAdView.setTag("1");
			}
			activity.customAdView.setVisibility(View.VISIBLE);
			if (!activity.billingHelper.purchased) {
				activity.handler.removeCallbacks((Runnable) null);
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// update ad
						activity.initAds();
					}
				}, 30 * 1000);
		}
	}

	@Override
	public void d() {
			if (!activity.billingHelper.purchased) {
				int n = Math.abs(activity.random.nextInt() % 5);
				switch (n) {
					case 0: {
						activity.adView.setVisibility(View.GONE);
						activity.customAdView.setImageResource(R.drawable.ad_kanata);
						activity.customAdView.setTag("0");
						activity.customAdView.setVisibility(View.VISIBLE);
						activity.handler.removeCallbacks((Runnable) null);
						activity.handler.postDelayed(new AdCycleTaskA(activity), 30 * 1000);
						break;
					}

					case 1: {
						activity.adView.setVisibility(View.GONE);
						activity.customAdView.setImageResource(R.drawable.ad_hv);
						activity.customAdView.setTag("1");
						activity.customAdView.setVisibility(View.VISIBLE);
						activity.handler.removeCallbacks((Runnable) null);
						activity.handler.postDelayed(new AdCycleTaskB(activity), 30 * 1000);
						break;
					}

					default: {
						activity.customAdView.setVisibility(View.GONE);
						activity.adView.setVisibility(View.VISIBLE);
					}
				}

			}
	}
}
