/* Stand-in for Google Play in-app billing's inventory of owned purchases: empty, nothing is paid. */
package com.ss.poker.util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
