package com.synerex.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.somestudio.ccmonline.R;

/**
 * Sets the screen-change animations of a ViewFlipper before the caller switches its child: the
 * next screen slides in from the right (forward) or from the left (back), or the screens fade.
 */
public class AnimationManager {

	/**
	 * Forward: the new screen comes in from the right, the old one leaves to the left.
	 */
	public static void right2leftAnim(ViewFlipper flipper) {
		right2leftAnim(flipper, null);
	}

	/**
	 * Like right2leftAnim(ViewFlipper); the listener follows the incoming screen's animation.
	 */
	public static void right2leftAnim(ViewFlipper flipper, Animation.AnimationListener listener) {
		Context context = flipper.getContext();
		Animation in = AnimationUtils.loadAnimation(context, R.anim.in_right);
		Animation out = AnimationUtils.loadAnimation(context, R.anim.out_left);
		if (listener != null)
			in.setAnimationListener(listener);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
	}

	/**
	 * Back: the new screen comes in from the left, the old one leaves to the right.
	 */
	public static void left2rightAnim(ViewFlipper flipper) {
		Context context = flipper.getContext();
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_left));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_right));
	}

	/**
	 * The new screen fades in while the old one fades out.
	 */
	public static void FadeInOutAnim(ViewFlipper flipper, Context context) {
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
	}
}
