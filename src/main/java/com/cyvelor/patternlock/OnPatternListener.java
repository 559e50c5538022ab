package com.cyvelor.patternlock;

/**
 * Receives the events of a PatternLockView drawing.
 */
public interface OnPatternListener {
	/** The finger went down on the grid. */
	void onPatternStart();

	/** The finger was lifted after at least 4 cells; pattern holds the cell digits, e.g. "0125". */
	void onPatternEntered(String pattern);

	/** The finger was lifted after fewer than 4 cells. */
	void onPatternTooShort();
}
