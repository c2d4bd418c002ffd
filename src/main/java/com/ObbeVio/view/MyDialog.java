/*
 * Builds an alert dialog with a message and two buttons through a Builder; the constructor is
 * package-private, so other packages go through the Builder.
 */
package com.ObbeVio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a positive and a negative button, made by its Builder.
 */
public class MyDialog extends AlertDialog {
	MyDialog(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * Created up front and changed in place by each setter, so create returns this same
		 * instance every time.
		 */
		private final MyDialog dialog;

		public Builder(Context context) {
			dialog = new MyDialog(context);
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public MyDialog create() {
			return dialog;
		}
	}
}
