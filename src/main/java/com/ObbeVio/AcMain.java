package com.ObbeVio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The main screen. It publishes itself in mContext so that AcChangPassword can close it after a
 * password change.
 */
public class AcMain extends Activity {
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
