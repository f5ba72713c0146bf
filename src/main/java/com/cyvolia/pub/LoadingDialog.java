/*
 * Indeterminate progress dialog with a fixed loading message, which the user can cancel.
 */
package com.cyvolia.pub;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载，请稍候..");
		setIndeterminate(true);
		setCancelable(true);
	}
}
