// Stand-in for a Google Play Billing purchase: not the real library; made by the stand-in BillingClient.
package com.google.android.play.billing;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final String obfuscatedAccountId;

    /**
     * Takes the four fields directly, whereas the library's Purchase is built from the purchase's
     * JSON and signature.
     */
    Purchase(String orderId, String productId, String purchaseToken, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
