package com.synerex;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own ViewAnimator run (registered in robolectric.properties): Robolectric's shadow
 * keeps its own child index, which an add at index 0 moves past the end, and plays no slide
 * animation, so the older menu's ViewFlipper would show no screen and run no animation listener.
 * No method is replaced here.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
