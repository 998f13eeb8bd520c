package com.briravo.chipism.dialog;

public interface OnDismissListener {
	/**
	 * on dismiss
	 *
	 * @param dialog -
	 *               SVProgressHUD
	 */
	void onDismiss(SVProgressHUD dialog);

}
