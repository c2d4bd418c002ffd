package com.ObbeVio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.ObbeVio.R;

/**
 * Picks one of count levels, shown as 1 to count. current is the level (1 to count) to start
 * from; the listener gets the picked index (0 to count - 1).
 */
public class PtzPickerDialog extends AlertDialog {
	public interface OnPTZSetListener {
		void onDateTimeSet(int ptz);
	}

	public PtzPickerDialog(Context context, int theme, String title, int current, final OnPTZSetListener listener,
			int count) {
		super(context, theme);
		setTitle(title);
		final NumberPicker picker = new NumberPicker(context);
		String[] levels = new String[count];
		for (int i = 0; i < count; i++)
			levels[i] = String.valueOf(i + 1);
		picker.setMinValue(0);
		picker.setMaxValue(count - 1);
		picker.setDisplayedValues(levels);
		picker.setValue(Math.max(current, 1) - 1);
		setView(picker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDateTimeSet(picker.getValue());
			}
		});
	}
}
