/*
 * Tracks whether the ad-removal purchase is owned. The constructor creates one shared
 * BillingDataSource and relays its purchase events into messages. loadPremium reads the stored
 * flag, and savePremium writes true, reloads the flag and hides ads on the UI thread.
 */
package app.dict.util;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Observer;

import app.billing.BillingProcessor;
import app.billing.LiveEvent;
import app.main.HideAdTask;

import com.google.BillingDataSource;
import com.renravik.hhv.MainActivity;
import com.renravik.hhv.R;

import java.util.Iterator;
import java.util.List;

public class PremiumManager implements BillingProcessor {

    public Context context;
    public static final String[] INAPP_SKUS = {"remove_ad"};
    public static final String[] SUBS_SKUS = {};
    public static final String[] CONSUMABLE_SKUS = {};

    public boolean isPremium = false;
    public boolean checked = false;
    public String prefKey = "premium";
    public BillingDataSource billing;
    public final LiveEvent<Integer> messages = new LiveEvent<Integer>();

    public PremiumManager(Context context) {
        this.context = context;
        // The context must be an Activity, since the billing source is built from it.
        Activity activity = (Activity) context;
        // Double-checked creation under the class lock keeps a single shared billing source even
        // if several managers are constructed.
        if (BillingDataSource.r == null) {
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.r == null) {
                    BillingDataSource.r = new BillingDataSource(activity, this, INAPP_SKUS, SUBS_SKUS, CONSUMABLE_SKUS);
                }
            }
        }
        billing = BillingDataSource.r;
        LiveEvent purchases = billing.j;
        // Each purchased SKU in the list is checked, and "remove_ad" posts the premium message
        // string id; other SKUs are ignored.
        Observer<List> observer = value -> {
            Iterator iterator = value.iterator();
            while (iterator.hasNext()) {
                String sku = (String) iterator.next();
                switch (sku) {
                    case "remove_ad":
                        messages.setValue(R.string.message_premium);
                        break;
                }
            }
        };
        // forward purchase events into messages
        messages.addSource(purchases, observer);
    }

    public final void refreshOnUi() {
        try {
            // This cast requires the context to be a MainActivity; a failure is only logged.
            MainActivity activity = (MainActivity) context;
            /* Put a task on UI thread */
            activity.runOnUiThread(new HideAdTask(activity));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadPremium() {
        Object preference = FenmeLiaUtils.getPreference(context, prefKey, Boolean.class);
        // A missing preference counts as not premium, and checked records that the flag has been
        // loaded at least once.
        isPremium = preference == null ? false : (boolean) preference;
        checked = true;
    }

    /**
     * Stores the premium state after a completed purchase, loads it and hides the banner.
     */
    public void savePremium() {
        FenmeLiaUtils.putPreference(context, prefKey, true);
        loadPremium();
        refreshOnUi();
    }
}
