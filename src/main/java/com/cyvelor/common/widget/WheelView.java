package com.cyvelor.common.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of adapter items with the current one in the middle. Dragging up by one item
 * height moves to the next item, dragging down to the previous one.
 */
public class WheelView extends View {
	static final int TEXT_SIZE_DP = 20;

	NumericWheelAdapter adapter;
	String label;
	boolean cyclic;
	int visibleItems = 5;
	int currentItem;
	final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint highlightPaint = new Paint();
	/** Fixed from the text size, not from the view height. */
	final float itemHeight;
	/** Y of the last item change during a drag, and the drag distance since then (up positive). */
	float lastY;
	float dragOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TEXT_SIZE_DP * context.getResources().getDisplayMetrics().density;
		itemHeight = textSize * 2;
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF909090);
		currentPaint.setTextSize(textSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(0xFF202020);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(0xFF202020);
		highlightPaint.setColor(0x22000000);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	/** Text drawn beside the current item. */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** When cyclic, the item after the last one is the first one. */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, wrapped when cyclic and clamped otherwise. A change is reported to every
	 * changing listener.
	 */
	public void setCurrentItem(int index) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count <= 0)
			return;
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, old, index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				dragOffset = lastY - event.getY();
				while (dragOffset >= itemHeight) {
					setCurrentItem(currentItem + 1);
					lastY -= itemHeight;
					dragOffset -= itemHeight;
				}
				while (dragOffset <= -itemHeight) {
					setCurrentItem(currentItem - 1);
					lastY += itemHeight;
					dragOffset += itemHeight;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count <= 0)
			return;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawRect(0, cy - itemHeight / 2, getWidth(), cy + itemHeight / 2, highlightPaint);
		// baseline that centres text vertically on a given y
		float shift = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			float y = cy + i * itemHeight - dragOffset;
			canvas.drawText(adapter.getItem(index), cx, y + shift, i == 0 ? currentPaint : itemPaint);
		}
		if (label != null) {
			float x = cx + currentPaint.measureText(adapter.getItem(currentItem)) / 2 + itemHeight / 4;
			canvas.drawText(label, x, cy + shift, labelPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		int count = adapter != null ? adapter.getItemsCount() : 0;
		for (int i = 0; i < count; i++)
			textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItem(i)));
		// item text is centred, so the label needs its width on both sides
		float labelWidth = label != null ? labelPaint.measureText(label) + itemHeight / 4 : 0;
		int width = (int) (textWidth + 2 * labelWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
		int height = (int) (visibleItems * itemHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
