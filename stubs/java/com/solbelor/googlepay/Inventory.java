// Stand-in for the Play billing helper's inventory: there is no store, so nothing is owned.
package com.solbelor.googlepay;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
