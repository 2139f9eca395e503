/*
 * Drives the Store tab, the rewarded video and remove-ads with the player logged in, against a
 * local GameServer and the IabHelper test hooks. A purchase that is not approved stays unpaid, and
 * approveNextPurchaseForTest() makes the next one succeed. ownedSkusForTest() shows which products
 * stay owned: coin packs end up consumed while remove-ads remains. Coins are checked both on
 * screen and in the server account. A SecurityManager turns the app's exit into an exception so
 * the restart after remove-ads can be observed.
 */
package com.synerex.app.views.fragment;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.tapMoreRow;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.android.vending.billing.IInAppBillingService;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Store tab and remove-ads against the billing stand-in and the game server stand-in, logged in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void stopServer() {
        server.stop();
        SessionLogin.mInstance = null;
        // the billing stand-in's purchases and the store's prices outlive the test in this process
        IabHelper.resetForTest();
        CommonUtils.saveSkuList(null);
    }

    /**
     * Opens the Store tab and returns its grid once idle() has let the tab be shown.
     */
    private static GridView store(MainActivity main) {
        main.findViewById(R.id.menu_btBuy).performClick();
        idle();
        return main.findViewById(R.id.menu_buy_gvBuy);
    }

    /** Taps a pack of the store and says yes to the question. */
    private static void buy(GridView packs, int pack) {
        // pack is a child index of the grid, so only packs already laid out as children can be
        // tapped; index 1 is the +2500 pack. The tap raises a question dialog.
        packs.getChildAt(pack).performClick();
        idle();
        yes();
    }

    private static void yes() {
        // Clicks the positive button of the most recent alert dialog; if no dialog was shown, the
        // null result makes this throw.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private long coins(Activity main) {
        // Reads the coin count from the server account, not from the screen.
        return server.account(SessionLogin.getInstance(main).getUserId()).coin;
    }

    @Test
    public void theStoreListsThePacksWithTheirFallbackPricesOrThePricesThePlayStoreReports() {
        // Before any billing service is bound, each pack shows its coins and a fallback price in
        // USD, one line each.
        assertEquals("+1000\n0.99 USD\n+2500\n1.99 USD\n+4000\n2.99 USD\n+10000\n5.99 USD\n", texts(store(facebookLogin())));

        // a device whose Play Store reports the packs' details
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binds a billing service to the billing intent so the app's next start can query it;
        // getSkuDetails answers each requested SKU with a price built from its position in the
        // reply.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                        ArrayList<String> details = new ArrayList<>();
                        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                            // The first SKU gets "1,09 €", the second "2,09 €" and so on, which
                            // the assertion below expects in pack order.
                            details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + (details.size() + 1) + ",09 €\"}");
                        }
                        Bundle answer = new Bundle();
                        answer.putInt("RESPONSE_CODE", 0);
                        answer.putStringArrayList("DETAILS_LIST", details);
                        return answer;
                    }
                });
        // A fresh start through Splash binds the service, and the store then shows the reported
        // prices in place of the fallback ones.
        assertEquals("+1000\n1,09 €\n+2500\n2,09 €\n+4000\n3,09 €\n+10000\n4,09 €\n", texts(store((MainActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get()))));
    }

    @Test
    public void aPackBoughtUnpaidAddsNothingAndAPaidOneAddsItsCoinsAndCanBeBoughtAgain() {
        MainActivity main = facebookLogin();
        GridView packs = store(main);
        // Not approved, the purchase adds nothing: coins stay at the 1000 a new account starts
        // with, and nothing is owned.
        buy(packs, 1);
        assertEquals(1000, coins(main));
        assertTrue(IabHelper.ownedSkusForTest().isEmpty());

        IabHelper.approveNextPurchaseForTest();
        buy(packs, 1);
        // Paid, pack 1 adds 2500 to 1000, so the info panel shows 3500. Nothing stays owned, so
        // the same pack can be bought again, reaching 6000.
        waitFor("2500 coins more", () -> texts(main.findViewById(R.id.menu_buy_rtlInfor)).contains("3500"));
        assertTrue(IabHelper.ownedSkusForTest().isEmpty());
        IabHelper.approveNextPurchaseForTest();
        buy(packs, 1);
        waitFor("2500 coins more again", () -> texts(main.findViewById(R.id.menu_buy_rtlInfor)).contains("6000"));
        assertEquals(6000, coins(main));
    }

    @Test
    public void theRewardedVideoAddsTheFreeCoins() {
        MainActivity main = facebookLogin();
        store(main);
        main.findViewById(R.id.menu_buy_imgXemVideo).performClick();
        // The panel shows 1100 and the server holds 1000 plus FREE_COIN, so both checks hold only
        // with FREE_COIN at 100.
        waitFor("the free coins", () -> texts(main.findViewById(R.id.menu_buy_rtlInfor)).contains("1100"));
        assertEquals(1000 + CommonUtils.FREE_COIN, coins(main));
    }

    /** Runs what the app does on r while the process may not end; the exit status it asked for, or null. */
    private static Integer exitStatus(Runnable r) {
        Integer[] status = {null};
        // Replaces the security manager for the run: checkPermission allows everything, so only
        // exit is intercepted, and checkExit records the status and throws instead of letting the
        // JVM end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            r.run();
        } catch (RuntimeException e) {
            // A RuntimeException is swallowed only if an exit was requested before it; any other
            // failure is rethrown.
            if (status[0] == null) throw e;
        } finally {
            // Restored in finally so that later code and tests run without the hook.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    private static boolean removeAdsRow(MainActivity main) {
        main.findViewById(R.id.menu_btSetting).performClick();
        idle();
        // The More list offers the remove-ads row only while ads are not removed.
        return texts(main.findViewById(R.id.lv_more)).contains(LanguageController.getValue("_T_UPGRADE_PRO"));
    }

    @Test
    public void removeAdsUnpaidChangesNothingAndPaidHidesTheAdsAndRestartsTheApp() {
        MainActivity main = facebookLogin();
        assertTrue(removeAdsRow(main));
        ListView more = main.findViewById(R.id.lv_more);
        tapMoreRow(more, LanguageController.getValue("_T_UPGRADE_PRO"));
        yes();
        // Unpaid, the purchase leaves ads on.
        assertFalse(AdsUtils.isRemoveAds());

        IabHelper.approveNextPurchaseForTest();
        tapMoreRow(more, LanguageController.getValue("_T_UPGRADE_PRO"));
        yes();
        assertTrue(AdsUtils.isRemoveAds());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageController.getValue("_T_REMOVE_ADS_SUCCESS"), shadowOf(done).getMessage().toString());
        // Confirming the success dialog must request an exit with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        // Before exiting, the app starts Splash with FLAG_ACTIVITY_CLEAR_TASK. Following it two
        // screens on reaches a MainActivity whose More list no longer offers remove-ads.
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(removeAdsRow((MainActivity) next(next(main))));
    }

    @Test
    public void theNextStartConsumesALeftoverCoinPurchaseAndRestoresRemoveAds() {
        Application app = ApplicationProvider.getApplicationContext();
        List<String> skus = CommonUtils.getAllSkuList();
        // Two purchases are owned before start-up, index 2 a coin pack and index 4 remove-ads,
        // both with the app's payload string.
        IabHelper.recordPurchaseForTest(skus.get(2), app.getString(R.string.payload_iab));
        IabHelper.recordPurchaseForTest(skus.get(4), app.getString(R.string.payload_iab));
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // After start-up only the remove-ads SKU is still owned, because the coin pack was
        // consumed, and ads are removed.
        assertEquals(List.of(skus.get(4)), IabHelper.ownedSkusForTest());
        assertTrue(AdsUtils.isRemoveAds());
    }
}
