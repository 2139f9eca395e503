/*
 * Stand-in for Purchase of Google's in-app billing sample helper (the IabHelper family), which the app
 * keeps in com.synerex.android.billing.utils but which is not in this repository. Not the real class:
 * only the members the app calls.
 */
package com.synerex.android.billing.utils;

/** An owned product: its SKU and the developer payload given when it was bought. */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + mSku + ")";
    }
}
