package com.cyvelor.patternlock;

/**
 * Receives the events of a NumberInputPanel.
 */
public interface NumberInputListener {
	/** Called after every change of the input, also when it becomes empty. */
	void onPasswordEntered(String input);

	/** Called when the input becomes empty. */
	void onPasswordCleared();

	/** Called when the cancel button is clicked. */
	void onCancel();
}
