/*
 * Stand-in for IabHelper of Google's in-app billing sample helper (the IabHelper family), which the app
 * keeps in com.synerex.android.billing.utils but which is not in this repository. Not the real class:
 * only the members the app calls. There is no Play Store here, so the helper answers "unpaid": setup
 * succeeds, an inventory query finds nothing owned, and a purchase flow ends as cancelled by the user.
 * Only a test's own call (the ...ForTest methods) can make a purchase exist.
 */
package com.synerex.android.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup, inventory query, purchase flow and consumption of in-app products. Every answer arrives
 * asynchronously on the main thread, as with the real helper.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_SETUP_NOT_DONE = -1010;

    /** What this device's (absent) store account owns, by SKU. Filled only by the ...ForTest methods. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
    /** Set by approveNextPurchaseForTest: the next purchase flow completes instead of being cancelled. */
    private static boolean sApproveNextPurchase;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;
    private String mAsyncOperation;

    /**
     * base64PublicKey would verify the signatures of store purchases; there are none here (a test's
     * purchases are unsigned), so it is not used.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    // Listeners the app implements

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Starts the connection to the billing service; here it always succeeds. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupDone = true;
        Log.d(TAG, "Setup for " + mContext.getPackageName() + " (stand-in, no store)");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * Lists what the user owns. moreSkus and querySkuDetails only ask for product details, which the
     * app does not read from the inventory; the owned purchases are returned whatever the list.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final IabResult result;
        final Inventory inv = new Inventory();
        if (!mSetupDone) {
            result = new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up. Can't perform operation: queryInventory");
        } else {
            flagStartAsync("refresh inventory");
            synchronized (sOwned) {
                for (Purchase p : sOwned.values()) {
                    inv.addPurchase(p);
                }
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, inv);
                }
            }
        });
    }

    /** Uses up an owned purchase so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        if (!mSetupDone) {
            result = new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up. Can't perform operation: consume");
        } else {
            flagStartAsync("consume");
            boolean owned;
            synchronized (sOwned) {
                owned = purchase != null && sOwned.get(purchase.getSku()) == purchase;
                if (owned) {
                    sOwned.remove(purchase.getSku());
                }
            }
            result = owned
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku "
                            + (purchase != null ? purchase.getSku() : null) + " (not owned)");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /** Marks the running asynchronous operation as finished. */
    public void flagEndAsync() {
        mAsyncOperation = null;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncOperation != null) {
            Log.w(TAG, "Starting " + operation + " while " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    /**
     * Buys sku. There is no store to show a payment screen, so the flow ends as if the user cancelled
     * it, unless a test has called approveNextPurchaseForTest.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        if (!mSetupDone) {
            result = new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        } else {
            flagStartAsync("launchPurchaseFlow");
            synchronized (sOwned) {
                if (!sApproveNextPurchase) {
                    result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
                } else if (sOwned.containsKey(sku)) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
                } else {
                    sApproveNextPurchase = false;
                    purchase = new Purchase(sku, extraData);
                    sOwned.put(sku, purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                }
            }
        }
        Log.d(TAG, "Purchase of " + sku + ": " + result);
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchaseFinished(finalResult, finalPurchase);
                }
            }
        });
    }

    /**
     * Takes the activity result of a purchase screen. This helper never starts one, so no result is
     * its own: it returns false and the activity handles the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // For tests only: nothing in the app calls these.

    /** For tests only: makes sku owned by the user, as bought with the given developer payload. */
    public static void recordPurchaseForTest(String sku, String developerPayload) {
        synchronized (sOwned) {
            sOwned.put(sku, new Purchase(sku, developerPayload));
        }
    }

    /** For tests only: the next purchase flow completes (the user "pays") instead of being cancelled. */
    public static void approveNextPurchaseForTest() {
        synchronized (sOwned) {
            sApproveNextPurchase = true;
        }
    }

    /** For tests only: the SKUs the user owns now. */
    public static List<String> ownedSkusForTest() {
        synchronized (sOwned) {
            return new ArrayList<String>(sOwned.keySet());
        }
    }

    /** For tests only: forgets every purchase and approval. */
    public static void resetForTest() {
        synchronized (sOwned) {
            sOwned.clear();
            sApproveNextPurchase = false;
        }
    }
}
