package com.cyvelor.common.customdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a message dialog with up to three buttons on top of AlertDialog.Builder: first is the
 * negative button, second the neutral one, third the positive one.
 */
public class CustomDialogBuilder {
	final AlertDialog.Builder builder;

	public CustomDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public CustomDialogBuilder setMessage(int resId) {
		builder.setMessage(resId);
		return this;
	}

	/** Kept for callers; has no effect. */
	public CustomDialogBuilder setStyle(int style) {
		return this;
	}

	public CustomDialogBuilder setFirstButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(textId, listener);
		return this;
	}

	public CustomDialogBuilder setSecondButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setNeutralButton(textId, listener);
		return this;
	}

	public CustomDialogBuilder setThirdButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	/** A null listener just dismisses the dialog. */
	public CustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	public Dialog create() {
		return builder.create();
	}
}
