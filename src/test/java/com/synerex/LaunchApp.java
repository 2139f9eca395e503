package com.synerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): launches a launcher activity of the manifest with the app's own
 * Application and content providers, follows every activity and service the app starts, and prints
 * each screen's visible texts and controls. Not part of the test run.
 * <ul>
 * <li>-Dlaunch.activity=CLASS: another launcher entry of the manifest (default: SplashActivity, the
 * app's own; the other two are the older menu and the ad library's sample)</li>
 * <li>-Dlaunch.steps=id,id#n,id=text,text:words,...: clicks a view by its id name (id#n: the n-th view
 * with that id, from 0, e.g. an item of a list), types text into it, or clicks the view or list row that
 * shows the words (e.g. text:Settings in the More tab, or in the dialog shown), in order
 * (id=sms types the code that the phone sign-in stand-in logged last; the step restart is a new start of the
 * app, with what it stored)</li>
 * <li>-Dlaunch.server=PORT: the game server (stand-in) to use, started alone (README); without it one starts
 * in this process on a free loopback port</li>
 * <li>-Dlaunch.png=FILE: the picture of the last screen (default target/screenshots/launch.png)</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppDriver.startProviders();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(query, 0);
        for (ResolveInfo info : launchers) {
            System.out.println("== launcher entry: " + info.activityInfo.name);
        }
        String port = System.getProperty("launch.server");
        if (port == null) {
            GameServer server = new GameServer(0);
            server.start();
            port = String.valueOf(server.getPort());
        }
        AppDriver.useServer(Integer.parseInt(port));
        System.out.println("== game server (stand-in) on loopback port " + port);
        String activityClass = System.getProperty("launch.activity", "com.synerex.activity.SplashActivity");
        System.out.println("== application: " + app.getClass().getName());
        Activity activity = start(new Intent(query).setClassName(app, activityClass));
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            if (step.isBlank()) continue;
            if (step.trim().equals("restart")) {
                dump(activity);
                activity = start(new Intent(query).setClassName(app, activityClass));
                continue;
            }
            if (step.trim().startsWith("text:")) {
                String words = step.trim().substring(5);
                Dialog dialog = ShadowDialog.getLatestDialog();
                boolean clicked = AppDriver.clickText(activity.getWindow().getDecorView(), words)
                        || dialog != null && dialog.isShowing() && AppDriver.clickText(dialog.getWindow().getDecorView(), words);
                System.out.println("== click \"" + words + "\"" + (clicked ? "" : " (not found)"));
                activity = follow(activity);
                continue;
            }
            String[] parts = step.split("=", 2);
            String[] name = parts[0].trim().split("#", 2);
            int id = activity.getResources().getIdentifier(name[0], "id", activity.getPackageName());
            List<View> found = new ArrayList<>();
            if (id != 0) collect(activity.getWindow().getDecorView(), id, found);
            int n = name.length > 1 ? Integer.parseInt(name[1]) : 0;
            View v = n < found.size() ? found.get(n) : null;
            System.out.println("== " + (parts.length > 1 ? "type into" : "click") + " @id/" + parts[0].trim() + (v == null ? " (not found)" : ""));
            if (v == null) continue;
            if (parts.length > 1) {
                List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
                String text = parts[1].equals("sms") && !sms.isEmpty() ? sms.get(sms.size() - 1).msg.replaceAll(".* ", "") : parts[1];
                ((EditText) v).setText(text);
            } else {
                View clickable = v;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
                clickable.performClick();
            }
            activity = follow(activity);
        }
        dump(activity);
        View root = activity.getWindow().getDecorView();
        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the last screen: " + png.getAbsolutePath());
    }

    /** Starts an activity the way the system would, then follows what it starts. */
    private Activity start(Intent intent) throws Exception {
        System.out.println("== start " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        return follow(activity);
    }

    /** Waits a moment as a user would; while the shown activity starts another one, goes on to that one. */
    private Activity follow(Activity activity) throws Exception {
        AppDriver.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 1500); // the server's answers
        AppDriver.runStartedServices();
        AppDriver.settle(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        dump(activity);
        return start(next);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, found);
        }
    }

    private static void dump(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isClickable() && !(v instanceof ViewGroup)) {
            line.append(" [clickable]");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
