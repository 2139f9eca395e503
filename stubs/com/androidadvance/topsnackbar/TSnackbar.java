// Stand-in for com.androidadvance.topsnackbar.TSnackbar (the TopSnackbar library, a snackbar shown at
// the top of the screen); not the real library. Only the members BaseAppActivity calls: a real small
// view added at the top of the activity's content, hidden again after its time or on dismiss().
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar over the top of the activity's content (the android.R.id.content frame). make()
 * builds it without showing it; show() adds it and tells the callback onShown; after its duration,
 * or on dismiss(), it is removed and the callback hears onDismissed. All view work runs on the main
 * thread (show and dismiss may be called from any thread).
 */
public final class TSnackbar {

    /** Duration in milliseconds before the bar hides itself. */
    public static final int LENGTH_LONG = 3500;

    /**
     * Told when the bar appears and when it goes away. The event says why it went away.
     */
    public abstract static class Callback {
        /** Its duration ran out. */
        public static final int DISMISS_EVENT_TIMEOUT = 0;
        /** dismiss() was called. */
        public static final int DISMISS_EVENT_MANUAL = 1;

        public void onDismissed(TSnackbar snackbar, int event) {
        }

        public void onShown(TSnackbar snackbar) {
        }
    }

    /**
     * The bar itself: a vertical LinearLayout holding the message text. Callers may add their own
     * views to it. Its layout params are FrameLayout.LayoutParams (full width, at the top).
     */
    public static class SnackbarLayout extends LinearLayout {
        private final TextView messageView;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(0xFF323232);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setClickable(true);
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        TextView getMessageView() {
            return messageView;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup targetParent;
    private final SnackbarLayout view;
    private final int duration;
    private Callback callback;
    private boolean shown;
    private boolean dismissed;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            hide(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.targetParent = parent;
        this.duration = duration;
        this.view = new SnackbarLayout(parent.getContext());
        this.view.getMessageView().setText(text);
        this.view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * view is any view of the screen; the bar goes into the activity's content frame of its window,
     * or else into the nearest FrameLayout at or above view.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No FrameLayout found from the given view to show the snackbar in.");
        }
        return new TSnackbar(parent, text, duration);
    }

    private static ViewGroup findParent(View view) {
        if (view == null) {
            return null;
        }
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (FrameLayout) content;
        }
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                return (FrameLayout) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The bar (a SnackbarLayout). */
    public View getView() {
        return view;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Adds the bar on top of the content. A bar is shown at most once; one already dismissed is
     * not shown again.
     */
    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (shown || dismissed) {
                    return;
                }
                shown = true;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                targetParent.addView(view);
                view.bringToFront();
                if (callback != null) {
                    callback.onShown(TSnackbar.this);
                }
                if (duration > 0) {
                    handler.postDelayed(timeout, duration);
                }
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hide(Callback.DISMISS_EVENT_MANUAL);
            }
        });
    }

    private void hide(int event) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(timeout);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
