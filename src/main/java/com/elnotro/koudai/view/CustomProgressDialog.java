/*
 * Builds a loading dialog. The constructor is private, so createDialog is the only way in. It
 * drops the title bar before setting a bare ProgressBar as content, because window features must
 * be requested before content is set.
 */
package com.elnotro.koudai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner alone in a dialog, shown while a screen loads.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}
}
