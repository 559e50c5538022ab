/*
 * Runs on the UI thread to reset SetNumberPasswordActivity to step 0: it clears the number input
 * text and refreshes the step display, and does nothing when the input view is null.
 */
package com.cyvelor.appslocker;

class ClearPatternRunnable implements Runnable {
	final DelayedClearTask task;

	ClearPatternRunnable(DelayedClearTask t) {
		task = t;
	}

	@Override
	public void run() {
		if(task.activity.numberInput != null) {
			task.activity.step = 0;
			task.activity.numberInput.inputEditor.getEditableText().clear();
			task.activity.updateStep();
		}
	}
}
