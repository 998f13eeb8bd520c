/*
 * Picks the enter or exit animation resource for a progress dialog's gravity: slide for top or
 * bottom, fade for center.
 */
package com.briravo.chipism.dialog;

import android.view.Gravity;

import com.briravo.chipism.R;

public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * Compares gravity by exact value, so Gravity.BOTTOM with isInAnimation true gives
	 * svslide_in_bottom, while Gravity.LEFT or a combined value such as TOP | CENTER_HORIZONTAL
	 * matches no case and returns INVALID (-1).
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		int animationResource = INVALID;

		switch (gravity) {
			case Gravity.BOTTOM:
				animationResource = (isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom);
				break;
			case Gravity.TOP:
				animationResource = (isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top);
				break;
			case Gravity.CENTER:
				animationResource = (isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center);
				break;
		}

		return animationResource;
	}

}
