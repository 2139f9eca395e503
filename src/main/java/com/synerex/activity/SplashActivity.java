/*
 * Acts as the launch screen: it loads global values, then either refreshes a saved login or moves
 * to LoginActivity, and in parallel sets up in-app billing. init checks the stored session; only a
 * logged-in user with a user record and a network connection reaches APIServices.refreshLogin, and
 * every other case goes through gotoLogin. initIabHelper starts billing setup and queries
 * inventory for all SKUs with this activity as listener. onQueryInventoryFinished records a
 * remove-ads purchase as premium and consumes coin purchases whose payload matches. The activity
 * publishes itself through a static instance and the static fields of CommonUtils.
 */
package com.synerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.IabResult;
import com.synerex.android.billing.utils.Inventory;
import com.synerex.android.billing.utils.Purchase;
import com.synerex.data.Global;
import com.synerex.services.APIServices;
import com.synerex.session.SessionLogin;
import com.synerex.session.UserInfo;
import com.synerex.util.CommonUtils;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class SplashActivity extends BaseAppActivity implements IabHelper.QueryInventoryFinishedListener {
    public static SplashActivity instance;
    private String TAG = SplashActivity.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;
    /**
     * A zero delay still posts the login start to the main looper, so it runs after onCreate
     * returns rather than inside it.
     */
    private int TIME_DELAY = 0;
    private IabHelper iabHelper;
    private ArrayList<String> allSkuList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        mActivity = this;
        mContext = this;
        instance = this;
        // From here on, the static activity and context in CommonUtils point at this screen.
        CommonUtils.mActivity = this;
        CommonUtils.mContext = this;

        // Billing setup starts first but completes asynchronously, so its callbacks may arrive
        // after init has already scheduled the move to LoginActivity.
        initIabHelper();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static SplashActivity getInstance() {
        return instance;
    }

    private void init() {
        // Global values are initialised before any session check; other screens read them, such as
        // the screen width that RankingActivity scales from.
        Global.initGlobalValue(SplashActivity.this);
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            UserInfo userInfo = SessionLogin.getInstance(mContext).getUserInfo();
            // A session flagged as logged in but lacking a user record is treated the same as a
            // logged-out one.
            if (userInfo != null && userInfo.getUser() != null) {
                // Without a connection the refresh is skipped and the user is sent to log in
                // again.
                if (Utils.checkInternetConnection(SplashActivity.this)) {
                    APIServices.refreshLogin(mContext, userInfo.getUser().getId(), userInfo.getRefreshKey());
                } else {
                    gotoLogin();
                }
            } else {
                gotoLogin();
            }
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, TIME_DELAY);
    }

    public void initIabHelper() {
        iabHelper = new IabHelper(SplashActivity.this, getString(R.string.base64_encoded_key));
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup returns silently, so no premium flag is set and no coins are
                // consumed on this launch.
                if (!result.isSuccess()) {
                    return;
                }
                if (iabHelper == null) return;
                allSkuList = CommonUtils.getAllSkuList();
                // A null or empty SKU list skips the query, so onQueryInventoryFinished is never
                // called.
                if (allSkuList != null && allSkuList.size() > 0) {
                    iabHelper.queryInventoryAsync(true, allSkuList, SplashActivity.this);
                }
            }
        });
    }

    /**
     * Returns true only when the purchase carries a non-empty developer payload equal to the
     * payload_iab string resource; a null purchase or a missing payload yields false.
     */
    public boolean verifyDeveloperPayload(Purchase purchase) {
        if (purchase != null && !TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            if (purchase.getDeveloperPayload().equals(getString(R.string.payload_iab))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        MyLogger.d(TAG, "onQueryInventoryFinished");
        if (result.isFailure()) {
            return;
        } else {
            // Owning the remove-ads product sets the premium flag; it is only ever set to true
            // here and is never cleared.
            if (inv.hasPurchase("com.somestudio.ccmonline.removeads")) {
                MyLogger.d(TAG, "hasPurchase REMOVE_ADS: ");
                CommonUtils.saveIsPremium(mContext, true);
            }
            // Runs after every successful query, whether or not remove-ads was found.
            clearBoughtCoin(inv);
        }
    }

    /**
     * Looks up each coin SKU in the inventory and consumes only purchases that exist and pass the
     * payload check; an unowned SKU gives null and is skipped.
     */
    private void clearBoughtCoin(Inventory inv) {
        ArrayList<String> coinSkuList = CommonUtils.getCoinsSkuList();
        if (coinSkuList != null && coinSkuList.size() > 0) {
            for (int i = 0; i < coinSkuList.size(); i++) {
                Purchase purchase = inv.getPurchase(coinSkuList.get(i));
                boolean verifyPayload = purchase != null && verifyDeveloperPayload(purchase);
                if (verifyPayload)
                    clearPurchase(purchase);
            }
        }
    }

    private void clearPurchase(Purchase purchase) {
        // Consuming removes the purchase from the inventory, so the same coin pack can be bought
        // again.
        iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {

            }
        });
    }
}
