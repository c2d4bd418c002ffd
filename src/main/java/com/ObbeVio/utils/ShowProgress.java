package com.ObbeVio.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog that the screens show while they wait.
 */
public class ShowProgress extends ProgressDialog {
	public ShowProgress(Context context) {
		super(context);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
