/*
 * A LinearLayout that takes a touch gesture away from its children once the finger moves sideways
 * past the paging touch slop, and farther sideways than up or down. onInterceptTouchEvent keeps
 * two flags across the events of one gesture. mIsDragging is set once a sideways drag is seen, and
 * mIsUnableToDrag is set once a vertical move passes the slop first. Either flag decides later
 * events at once until UP or CANCEL clears both, and DOWN resets them and the start point.
 */
package com.garvazo.im.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ExpressionsLayout extends LinearLayout{
	private final static String TAG = "ExpressionsLayout";
	private static final int INVALID_POINTER = -1;
	private Context mContext;

	private boolean mIsDragging = false;
	private boolean mIsUnableToDrag = false;

	private float mLastX = -1;
	private float mLastY = -1;
	private int mActivePointerId;
	private int mTouchSlop;

	public ExpressionsLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public ExpressionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	protected void init() {		
		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		// Density-scaled distance in pixels that a finger may move before the movement counts as a
		// drag.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.v(TAG, "------onInterceptTouchEvent");
		
		// Masking drops the pointer-index bits, so the checks below compare only the action type.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsDragging = false;
			mIsUnableToDrag = false;
			return false;
		}
		// Once a gesture is classified, later events reuse that result without measuring again.
		if (action != MotionEvent.ACTION_DOWN) {			
			if (mIsDragging) {
				return true;
			} else if (mIsUnableToDrag) {
				return false;
			}
		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				Log.v(TAG, "------onInterceptTouchEvent MotionEvent.ACTION_DOWN");
				// Remember where the motion event started
				final int index = ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				}
				// For a plain ACTION_DOWN the index bits are zero, so the first pointer's position
				// becomes the gesture origin.
				mActivePointerId = index;
				mLastX = MotionEventCompat.getX(ev, mActivePointerId);
				mLastY = MotionEventCompat.getY(ev, mActivePointerId);	
				mIsDragging = false;
				mIsUnableToDrag = false;
				
				return super.onInterceptTouchEvent(ev);
			}
			case MotionEvent.ACTION_MOVE: {				
				Log.v(TAG, "------onInterceptTouchEvent MotionEvent.ACTION_MOVE");
				final int activePointerId = mActivePointerId;
				if (activePointerId == INVALID_POINTER) {
					break;
				}
				// A result of -1 means the tracked pointer is no longer in this event, so tracking
				// stops and the move is ignored.
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				if (pointerIndex == -1) {
					mActivePointerId = INVALID_POINTER;
					break;
				}
				float x = MotionEventCompat.getX(ev, pointerIndex);
				final float dx = x - mLastX;
				final float xDiff = Math.abs(dx);
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				final float yDiff = Math.abs(y - mLastY);
				// mLastX moves forward only on a drag and mLastY is never updated after DOWN, so
				// yDiff is measured from the down point. With a slop of 16 px, a move of dx 20, dy
				// 5 starts a drag, while dx 10, dy 20 marks the gesture as not draggable.
				if (xDiff > mTouchSlop && xDiff > yDiff) {
					mIsDragging = true;
					mLastX = x;					
					setDrawingCacheEnabled(true);
				} else {
					if (yDiff > mTouchSlop) {									
						if (!mIsDragging) {
							mIsUnableToDrag = true;
						}						
					}
				}				
				break;
			}
		}
		// Returning true from here on sends the rest of the gesture to this layout instead of its
		// children.
		return mIsDragging;
	}
}
