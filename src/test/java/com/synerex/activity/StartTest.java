/*
 * Checks the app's first screens under Robolectric: Splash handing off to the login chooser,
 * MainActivity's Home grid and bottom tabs while logged out, a Home item opening its screen and
 * Back returning, and the phone login opening a country picker. The helper shown() walks the
 * fragment tree, and findGrid() walks the view tree. findGrid has package visibility and is also
 * used by RankingTest to reach the Home grid.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.mainWithoutLogin;
import static com.synerex.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.somestudio.ccmonline.R;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.app.views.fragment.HomeFragment;
import com.synerex.app.views.fragment.MainFragment;
import com.synerex.app.views.fragment.home.NewGameFragment;
import com.synerex.app.views.fragment.more.MoreSettingsFragment;
import com.ybs.countrypicker.CountryPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: Splash, the login chooser, MainActivity's tabs, and the phone login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * True when any fragment of the activity, or any fragment nested under it, is an added,
     * visible instance of cls; since isInstance is used, subclasses of cls count too.
     */
    static boolean shown(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (shown(f, cls)) return true;
        }
        return false;
    }

    private static boolean shown(Fragment f, Class<? extends Fragment> cls) {
        // A hidden or detached fragment counts as not shown along with its whole subtree, so a
        // visible child under a hidden parent is not found.
        if (f.isHidden() || !f.isAdded()) return false;
        if (cls.isInstance(f)) return true;
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            if (shown(child, cls)) return true;
        }
        return false;
    }

    @Test
    public void appStartsAtTheLoginChooser() throws Exception {
        // setup() drives Splash through its start-up lifecycle, so the screen it launches is there
        // for next() to read.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = next(splash);
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void playingWithoutLoginShowsTheHomeItems() throws Exception {
        MainActivity main = mainWithoutLogin();
        assertNotNull(main.findFragment(MainFragment.class));
        assertTrue(shown(main, HomeFragment.class));
        RecyclerView grid = findGrid(main.findViewById(R.id.fl_tab_container));
        // Logged out, the Home grid holds 7 items.
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    @Test
    public void tabsOpenTheirFragmentsAndStoreAsksForLogin() throws Exception {
        MainActivity main = mainWithoutLogin();
        // idle() follows each click so the posted fragment work runs before the checks.
        main.findViewById(R.id.menu_btSetting).performClick();
        idle();
        assertTrue(shown(main, MoreSettingsFragment.class));
        assertTrue(!shown(main, HomeFragment.class));
        main.findViewById(R.id.menu_btFriend).performClick();
        idle();
        // Friends needs a login, so while logged out the tap shows an alert dialog instead of the
        // Friends fragment.
        assertNotNull("logged out: a login dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!shown(main, FriendsFragment.class));
        main.findViewById(R.id.menu_btHome).performClick();
        idle();
        assertTrue(shown(main, HomeFragment.class));
    }

    @Test
    public void aHomeItemOpensItsScreenOverTheTabs() throws Exception {
        MainActivity main = mainWithoutLogin();
        RecyclerView grid = findGrid(main.findViewById(R.id.fl_tab_container));
        // Measured and laid out by hand so that position 0 has a view holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shown(main, NewGameFragment.class));
        // The new game screen replaces the tabbed MainFragment rather than opening inside it, and
        // Back brings MainFragment back.
        assertTrue(!shown(main, MainFragment.class));
        main.onBackPressed();
        idle();
        assertTrue(shown(main, MainFragment.class));
    }

    @Test
    public void phoneLoginOpensItsScreenAndTheCountryPicker() throws Exception {
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnLoginPhone).performClick();
        LoginPhoneNumberActivity phone = (LoginPhoneNumberActivity) next(login);
        phone.findViewById(R.id.edtCountryCode).performClick();
        idle();
        boolean picker = false;
        // The country picker is added as a fragment of the phone login activity, so it is looked
        // for among that activity's fragments.
        for (Fragment f : phone.getSupportFragmentManager().getFragments()) {
            picker |= f instanceof CountryPicker;
        }
        assertTrue(picker);
    }

    /**
     * Depth-first search for the first RecyclerView at or under v, or null if there is none.
     * Children that are not VISIBLE, whether invisible or gone, are skipped together with their
     * subtrees, so the grid of a hidden tab is not picked up.
     */
    static RecyclerView findGrid(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = g.getChildAt(i).getVisibility() == View.VISIBLE ? findGrid(g.getChildAt(i)) : null;
                if (r != null) return r;
            }
        }
        return null;
    }
}
