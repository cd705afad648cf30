// Stand-in for the Play billing helper's inventory: the purchases owned, by sku.
package com.solbelor.googlepay;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Inventory(Purchase... owned) {
        for (Purchase p : owned) mPurchases.put(p.getSku(), p);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
