/*
 * Robolectric tests of the ad banner, the house ad that stands in for it, and the remove-ads
 * purchase. Each test starts MainActivity through AppHost, which first clears process state,
 * including BillingDataSource.r, and points the notice server where nothing listens. Ads are
 * judged by the visibility of the two ad views and by the banner view's requestCount. Billing is
 * judged by the pending purchase and billingFlowInProcess kept on BillingDataSource.r.
 */
package com.renravik.hhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.BillingDataSource;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.main.AdListener;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    MainActivity activity;

    @Before
    public void start() {
        activity = AppHost.startMain();
    }

    /**
     * The banner must be hidden and the house ad shown, with its image chosen by the view's tag:
     * "1" expects ad_hv, any other tag ad_kanata.
     */
    void houseAdShows() {
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.VISIBLE, activity.customAdView.getVisibility());
        int expected = "1".equals(activity.customAdView.getTag()) ? R.drawable.ad_hv : R.drawable.ad_kanata;
        assertEquals(expected, shadowOf(activity.customAdView.getDrawable()).getCreatedFromResId());
    }

    /**
     * Advances the main looper's clock, running every delayed message that falls due in that span,
     * such as a timed banner request.
     */
    static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void noBannerLoadsSoAHouseAdShowsAndTheBannerIsAskedAgain() {
        // At start one request has been made and no banner has loaded, so the house ad shows. 31 s
        // later a second request has gone out.
        assertTrue(MobileAds.initializationListener instanceof AdListener);
        assertEquals(1, activity.adView.requestCount);
        houseAdShows();
        waitSeconds(31);
        assertEquals(2, activity.adView.requestCount);

        boolean banner = false;
        boolean house = false;
        // Either outcome may follow a load, so 20 simulated loads are run and each outcome must
        // occur at least once.
        for (int i = 0; i < 20; i++) {
            activity.adView.getAdListener().onAdLoaded();
            if (activity.adView.getVisibility() == View.VISIBLE) {
                assertEquals(View.GONE, activity.customAdView.getVisibility());
                banner = true;
            } else {
                houseAdShows();
                house = true;
            }
        }
        assertTrue(banner && house);
    }

    @Test
    public void houseAdTapOpensItsSite() {
        // The tag picks the site. Each tap starts an ACTION_VIEW intent, one site for "1" and
        // another for "0".
        activity.customAdView.setTag("1");
        activity.customAdView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://dictionary.example", intent.getDataString());
        activity.customAdView.setTag("0");
        activity.customAdView.performClick();
        assertEquals("http://partner.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void removeAdsLaunchesThePurchaseOnceBillingIsReady() {
        // A second MainActivity is started in the same process with a bare intent. Its premium
        // item shows the billing error dialog and leaves no pending purchase.
        MainActivity restarted = AppHost.startMain(new Intent());
        AppHost.drawerItem(restarted, R.id.nav_prem);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dlg_bill_err_msg), shadowOf(error).getMessage().toString());
        assertNull(BillingDataSource.r.billingClient.pendingPurchase);

        ShadowAlertDialog.reset();
        // Once the first activity's billingHelper has checked, the same item opens no dialog. It
        // launches the remove_ad purchase and marks the flow in process, while premium stays off
        // until the purchase completes.
        assertTrue(activity.billingHelper.checked);
        AppHost.drawerItem(activity, R.id.nav_prem);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("remove_ad", BillingDataSource.r.billingClient.pendingPurchase.getSku());
        assertTrue(BillingDataSource.r.billingFlowInProcess.getValue());
        assertFalse(activity.billingHelper.isPremium);
    }

    @Test
    public void aCompletedPurchaseMakesThePremiumStateAndStopsTheAds() {
        AppHost.drawerItem(activity, R.id.nav_prem);
        // completePurchase stands for the store finishing the purchase, and the idle lets its
        // callbacks run: a toast, premium on, flow flag cleared, banner hidden.
        BillingDataSource.r.completePurchase();
        AppHost.waitFor(() -> true);
        assertEquals(activity.getString(R.string.message_premium), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.billingHelper.isPremium);
        assertFalse(BillingDataSource.r.billingFlowInProcess.getValue());
        assertEquals(View.GONE, activity.adView.getVisibility());
        // With premium on, neither the 31 s timer nor a direct loadAd call adds a banner request.
        int requests = activity.adView.requestCount;
        waitSeconds(31);
        activity.loadAd();
        assertEquals(requests, activity.adView.requestCount);

        AppHost.drawerItem(activity, R.id.nav_prem);
        AlertDialog bought = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dlg_buy_already_msg), shadowOf(bought).getMessage().toString());

        // A new start clears the statics but not the stored premium state, so premium is read
        // back.
        assertTrue(AppHost.startMain().billingHelper.isPremium);
    }
}
