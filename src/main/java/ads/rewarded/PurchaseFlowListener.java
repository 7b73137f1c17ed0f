/*
 * Callbacks a PurchaseFlow sends when its rewarded ad is shown or closed.
 */
package ads.rewarded;

public interface PurchaseFlowListener {

    void onAdShown();

    void onAdClosed(boolean successful, boolean canceled);
}
