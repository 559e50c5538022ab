/*
 * Finds the number password views under a parent view, watches the editor text and the optional
 * cancel button, and forwards both to the listener given by setListener. Until a listener is set,
 * text changes and cancel clicks are dropped.
 */
package com.cyvelor.patternlock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelor.appslocker.R;

/**
 * Wraps the number password views found under a parent view and reports input to a
 * NumberInputListener.
 */
public class NumberInputPanel implements TextWatcher, View.OnClickListener {
	public TextView titleView;
	public TextView forgetPasswordView;
	public EditText inputEditor;
	private NumberInputListener listener;

	public NumberInputPanel(View parent) {
		titleView = (TextView) parent.findViewById(R.id.number_pwd_input_title);
		forgetPasswordView = (TextView) parent.findViewById(R.id.forget_pwd);
		// The layout must contain this editor, because the next line calls it; the title and
		// forgot-password views are not checked.
		inputEditor = (EditText) parent.findViewById(R.id.number_input_editor);
		inputEditor.addTextChangedListener(this);
		// The cancel button may be missing from the layout; then onCancel is never called.
		View cancel = parent.findViewById(R.id.number_input_cancel);
		if (cancel != null)
			cancel.setOnClickListener(this);
	}

	public void setListener(NumberInputListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onCancel();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener == null)
			return;
		String text = s.toString();
		// onPasswordEntered always runs first, so deleting the last digit gives
		// onPasswordEntered("") and then onPasswordCleared.
		listener.onPasswordEntered(text);
		if (text.length() == 0)
			listener.onPasswordCleared();
	}
}
