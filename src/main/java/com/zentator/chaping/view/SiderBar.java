/*
 * Draws the index letters in equal vertical slots and maps a touch's height to a slot. While a
 * finger is down, the chosen letter is drawn blue, reported once per change to the listener, and
 * shown in the optional dialog TextView. Lifting or cancelling clears the choice and hides the
 * dialog.
 */
package com.zentator.chaping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zentator.chaping.R;

/**
 * 城市列表右侧的字母索引栏：触摸到的字母通知监听器，并显示在对话TextView中
 */
public class SiderBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private int mChoose = -1;	// 当前触摸的字母
	private Paint mPaint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SiderBar(Context context) {
		this(context, null);
	}

	public SiderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Twelve scaled pixels are converted with scaledDensity, so the letters follow the system
		// font size.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets height/27 of the view. At 540 px a slot is 20 px, and letter
		// i is drawn on a baseline at 20*(i+1) minus the descent, which keeps its descender inside
		// the slot.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - mPaint.descent(), mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The touch's fraction of the height is truncated to a slot. At height 540, y = 450 gives
		// 450/540*27 = 22.5, so index 22, which is "W".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background);
			// Only a change of slot notifies, so moves within one letter do nothing. Indexes past
			// either end are dropped, and the last choice stays.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Consuming every event keeps the later moves and the lift coming to this view.
		return true;
	}
}
