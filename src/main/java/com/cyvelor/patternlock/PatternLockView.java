package com.cyvelor.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid the user draws a pattern on. Cells are numbered 0 to 8 row by row, and a pattern is
 * reported as the string of chosen cell digits. The drawing stays shown until cleared.
 */
public class PatternLockView extends View {
	private static final int MIN_CELLS = 4;
	private final StringBuilder pattern = new StringBuilder();
	private final boolean[] chosen = new boolean[9];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable clearRunnable = new ClearRunnable();
	private OnPatternListener listener;

	/** Posted by clearPatternDelayed. */
	private class ClearRunnable implements Runnable {
		@Override
		public void run() {
			clearPattern();
		}
	}

	public PatternLockView(Context context) {
		this(context, null);
	}

	public PatternLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.GRAY);
		linePaint.setColor(Color.GREEN);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener l) {
		listener = l;
	}

	/** Clears the drawing and makes the grid accept input again. */
	public void clearPattern() {
		removeCallbacks(clearRunnable);
		pattern.setLength(0);
		for (int i = 0; i < 9; i++)
			chosen[i] = false;
		setEnabled(true);
		invalidate();
	}

	/** Clears the drawing after ms milliseconds, unless a newer touch or clear comes first. */
	public void clearPatternDelayed(long ms) {
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, ms);
	}

	private float centerX(int cell) {
		return (cell % 3 + 0.5f) * getWidth() / 3f;
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * getHeight() / 3f;
	}

	/** Adds the cell whose centre is within a third of the cell size of (x, y), if any. */
	private void addCellAt(float x, float y) {
		float r = Math.min(getWidth(), getHeight()) / 9f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (!chosen[i] && dx * dx + dy * dy <= r * r) {
				chosen[i] = true;
				pattern.append(i);
				invalidate();
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (listener != null)
				listener.onPatternStart();
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			for (int h = 0; h < event.getHistorySize(); h++)
				addCellAt(event.getHistoricalX(h), event.getHistoricalY(h));
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				if (pattern.length() < MIN_CELLS)
					listener.onPatternTooShort();
				else
					listener.onPatternEntered(pattern.toString());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight()) / 3f;
		linePaint.setStrokeWidth(size / 12f);
		for (int i = 1; i < pattern.length(); i++) {
			int a = pattern.charAt(i - 1) - '0';
			int b = pattern.charAt(i) - '0';
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		for (int i = 0; i < 9; i++) {
			dotPaint.setColor(chosen[i] ? Color.GREEN : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), size / 10f, dotPaint);
		}
	}
}
