// Stand-in for the billing source over the store's billing service (no store here). It connects
// at once, offers each in-app product, and calls the processor back; it knows no purchase, so the
// user stays unpaid. Only a test's own call of completePurchase() completes an open purchase flow.
package com.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import app.billing.BillingProcessor;
import app.billing.LiveEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingDataSource {

    public static final String TAG = "BillingDataSource";

    /** The shared instance. */
    public static volatile BillingDataSource r;

    /** New purchases: the product ids of each completed purchase. */
    public final LiveEvent<List<String>> j = new LiveEvent<List<String>>();

    public final Map<String, MutableLiveData<SkuDetails>> skuDetailsMap = new HashMap<String, MutableLiveData<SkuDetails>>();

    public final BillingClient billingClient = new BillingClient();

    public final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<Boolean>();

    public final BillingProcessor processor;

    public BillingDataSource(Activity activity, BillingProcessor processor, String[] inappSkus,
                             String[] subsSkus, String[] consumableSkus) {
        this.processor = processor;
        for (String sku : inappSkus) {
            skuDetailsMap.put(sku, new MutableLiveData<SkuDetails>());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, MutableLiveData<SkuDetails>> entry : skuDetailsMap.entrySet()) {
                    entry.getValue().setValue(new SkuDetails(entry.getKey()));
                }
                BillingDataSource.this.processor.loadPremium();
            }
        });
    }

    /** Completes the open purchase flow, as the store does when the user pays. Tests only. */
    public void completePurchase() {
        SkuDetails bought = billingClient.pendingPurchase;
        if (bought == null) {
            return;
        }
        billingClient.pendingPurchase = null;
        billingFlowInProcess.setValue(Boolean.FALSE);
        j.setValue(Collections.singletonList(bought.getSku()));
        processor.savePremium();
    }
}
