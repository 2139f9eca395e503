/*
 * Stand-in for me.yokeyword.eventbusactivityscope.EventBusActivityScope (YoKeyword's
 * eventbus-activity-scope library, not served by Maven Central). Written from this project's
 * callers; not the library's source.
 *
 * One greenrobot EventBus per activity, so that the activity and its fragments talk among
 * themselves (StartFragmentEvent) without reaching other activities. The bus is released when its
 * activity is destroyed.
 */
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class EventBusActivityScope {

    private static final Map<Activity, EventBus> BUSES = new HashMap<>();
    /** Applications whose activity callbacks are registered (new per Robolectric test). */
    private static final Map<Application, Boolean> WATCHED = new WeakHashMap<>();

    private EventBusActivityScope() {
    }

    /** The EventBus of this activity, made on first use. */
    public static EventBus getDefault(Activity activity) {
        synchronized (BUSES) {
            EventBus bus = BUSES.get(activity);
            if (bus == null) {
                bus = new EventBus();
                // A bus asked for after its activity is gone is not kept.
                if (!activity.isDestroyed()) {
                    BUSES.put(activity, bus);
                    watch(activity.getApplication());
                }
            }
            return bus;
        }
    }

    private static void watch(Application application) {
        if (application == null || WATCHED.containsKey(application)) {
            return;
        }
        WATCHED.put(application, Boolean.TRUE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(final Activity activity) {
                // Released after the activity's onDestroy has finished, so that code running in
                // onDestroy after super.onDestroy() (unregister) still finds the same bus.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BUSES) {
                            BUSES.remove(activity);
                        }
                    }
                });
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
