package app.billing;

/**
 * What the billing source calls back: once it is connected, and when a purchase completes.
 */
public interface BillingProcessor {

    void loadPremium();

    void savePremium();
}
