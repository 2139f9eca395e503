/*
 * Stand-in for Inventory of Google's in-app billing sample helper (the IabHelper family), which the app
 * keeps in com.synerex.android.billing.utils but which is not in this repository. Not the real class:
 * only the members the app calls.
 */
package com.synerex.android.billing.utils;

import java.util.HashMap;
import java.util.Map;

/** The purchases a user owns, by SKU, as an inventory query found them. */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /** The purchase of the given SKU, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
