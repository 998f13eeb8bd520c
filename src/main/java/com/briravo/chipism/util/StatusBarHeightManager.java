/*
 * A lazily created singleton that holds the status bar height. setH stores the height and builds
 * wrap-content RelativeLayout parameters with that height as the top margin, exposed as
 * layoutParams2. layoutParams1 is not assigned in this class.
 */
package com.briravo.chipism.util;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class StatusBarHeightManager {

	private static StatusBarHeightManager mStatusBarHeightManager = null;
	
	public LinearLayout.LayoutParams layoutParams1;
	public RelativeLayout.LayoutParams layoutParams2;
	
	private int height;
	
	public static StatusBarHeightManager getInstance() {
		if (mStatusBarHeightManager == null) {
			mStatusBarHeightManager = new StatusBarHeightManager();
		}
		return mStatusBarHeightManager;
	}
	
	public int getH() {
		return height;
	}
	
	public void setH(int h) {
		height = h;
		layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, h, 0, 0);
	}
}
