package com.ObbeVio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows which page of PlayLayout is on screen, as "page / pages".
 */
public class PageIndicatorView extends TextView {
	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(int current, int total) {
		setText((current + 1) + " / " + total);
	}
}
