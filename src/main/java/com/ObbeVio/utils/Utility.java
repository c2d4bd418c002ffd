package com.ObbeVio.utils;

import android.content.Context;

public class Utility {
	/** True when the app runs in a Chinese locale. */
	public static boolean isZh(Context context) {
		return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
