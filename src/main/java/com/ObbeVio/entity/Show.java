package com.ObbeVio.entity;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, by string id or by text.
 */
public class Show {
	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
