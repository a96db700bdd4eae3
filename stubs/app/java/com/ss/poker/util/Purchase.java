/* Stand-in for Google Play in-app billing's purchase record. */
package com.ss.poker.util;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;
    private final String token;

    /**
     * Takes fields directly; Google's sample parses them from signed purchase JSON.
     */
    public Purchase(String sku, String orderId, String developerPayload, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + sku + ", order:" + orderId + ")";
    }
}
