// Stand-in for the billing library's client (no store here): a launched purchase flow stays open
// until a test completes it through BillingDataSource.completePurchase; nothing is ever bought by
// itself.
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {

    public static final int OK = 0;
    public static final int DEVELOPER_ERROR = 5;

    /** The product of the purchase flow that is open, or null. */
    public SkuDetails pendingPurchase;

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return new BillingResult(DEVELOPER_ERROR, "No product given");
        }
        pendingPurchase = params.getSkuDetails();
        return new BillingResult(OK, "");
    }
}
