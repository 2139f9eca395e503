/*
 * Walks the older menu's store as a logged-in user, checking each coin change on screen and on the
 * server. The Buy tab lists four packs. The fourth is bought through an IabHelper test approval
 * and credits 10000 coins, and the rewarded video then adds 100 more. The upgrade item on the
 * settings tab, approved the same way, turns ads off. The yes() helper confirms the latest alert.
 * The finally block stops the server and resets the session, the billing test state and the server
 * config.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.clickText;
import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.olderMenu;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.GridView;

import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older menu's store (MenuLayout) from its launcher entry, logged in: a paid pack, the rewarded video's coins, remove ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OlderMenuStoreTest {

    /**
     * Confirms whichever alert dialog was shown last, then runs pending main-looper work so the
     * confirmation's effects finish before the next check.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aPaidPackAndTheRewardedVideoAddCoinsAndRemoveAdsSetsThePremiumFlag() throws Exception {
        GameServer server = AppDriver.server();
        try {
            String id = SessionLogin.getInstance(facebookLogin()).getUserId();
            ChineseChessMainActivity menu = olderMenu();
            menu.findViewById(R.id.menu_btBuy).performClick();
            idle();
            GridView packs = menu.findViewById(R.id.menu_buy_gvBuy);
            // The grid's text is checked whole, so pack order, amounts and price format must all
            // match; each text ends with a newline from texts().
            assertEquals("+1000\n0.99 USD\n+2500\n1.99 USD\n+4000\n2.99 USD\n+10000\n5.99 USD\n", texts(packs));
            // The approval is armed before each purchase, since it covers only the next one.
            IabHelper.approveNextPurchaseForTest();
            // Child 3 is the fourth pack, +10000 coins for 5.99 USD.
            packs.getChildAt(3).performClick();
            idle();
            yes();
            // The account starts at 1000 coins, so a total of 11000 means exactly the 10000 of the
            // pack was credited.
            waitFor("10000 coins more", () -> texts(menu.findViewById(R.id.menu_buy_rtlInfor)).contains("11000"));
            // No SKU is left owned after the credit, so the coin pack was consumed rather than
            // kept.
            assertTrue(IabHelper.ownedSkusForTest().isEmpty());
            menu.findViewById(R.id.menu_buy_imgXemVideo).performClick();
            // 11100 − 11000 = 100 coins granted by the rewarded video.
            waitFor("the free coins", () -> texts(menu.findViewById(R.id.menu_buy_rtlInfor)).contains("11100"));
            // The server's stored balance must agree with the screen, so the coins were credited
            // there too and not just shown.
            assertEquals(11100, server.account(id).coin);

            // A second approval is needed for the remove-ads purchase.
            IabHelper.approveNextPurchaseForTest();
            menu.findViewById(R.id.menu_btSetting).performClick();
            idle();
            assertTrue(clickText(menu.getWindow().getDecorView(), LanguageController.getValue("_T_UPGRADE_PRO")));
            yes();
            // The premium flag is read through AdsUtils, and the message check that follows shows
            // the user was told.
            assertTrue(AdsUtils.isRemoveAds());
            assertEquals(LanguageController.getValue("_T_REMOVE_ADS_SUCCESS"), AppDriver.shownMessage());
        } finally {
            server.stop();
            SessionLogin.mInstance = null;
            // Billing test hooks are static, so they are reset here to keep an unused approval
            // from reaching another test.
            IabHelper.resetForTest();
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }
}
