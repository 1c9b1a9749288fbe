/*
 * Captures this layout's drawn children into a bitmap, cuts it into left and right halves and
 * slides them apart over mDuration milliseconds. startSplit takes the capture, switches
 * dispatchDraw from the children to the halves and posts a RefreshHandler message; each message
 * moves the halves through applyTransformation and invalidates, and each draw posts the next
 * message until isAnimationOver. reset restores normal child drawing.
 */
package com.pelrinia.slidepuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class CoverView extends RelativeLayout {

	private final String TAG = "CoverView";

	private Paint mPaint;

	private Bitmap[] mHalves;
	private Bitmap mScreencap;

	private float mLeftX; // left coordinate
	private float mRightX; // right coordinate

	private long mStartTime;
	private boolean mForceDraw = true;
	private boolean mAnimating = false;

	private RefreshHandler mRedrawHandler = new RefreshHandler();
	private long mDuration = 500;
	private float mInterpolatedTime = 0f;
	private float mNormalizedTime = 0f;

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * The capture goes through the drawing cache, which draws via dispatchDraw, so mForceDraw must
	 * still be true here for it to show the children rather than old halves.
	 */
	public void startSplit() {
		mHalves = getHalves(createScreencap());
		mRightX = mHalves[0].getWidth();

		mStartTime = currentTime();

		mForceDraw = false;
		mAnimating = true;
		mRedrawHandler.sleep(0);
	}

	/**
	 * Fraction of mDuration elapsed since mStartTime, held within 0..1; with the 500 ms default,
	 * 250 ms elapsed gives 0.5 and 600 ms gives 1.
	 */
	private float getNormalizedTime(long currentTime) {

		if (currentTime == mStartTime) 				return 0;
		if (currentTime < mStartTime) 				return 0;
		if ((currentTime - mStartTime) > mDuration)	return 1;

		mNormalizedTime = (float) (currentTime - mStartTime) / mDuration;
		return mNormalizedTime;
	}

	private float getInterpolatedTime() {
		return PuzzleAnimUtils.getCubicHermite(getNormalizedTime(currentTime()), 0.0f, 3f);
	}
	
	private long currentTime() {
		return SystemClock.uptimeMillis();
	}

	private void setup() {
		mPaint = new Paint();
	}

	private Bitmap createScreencap() {
		setDrawingCacheEnabled(true);

		mScreencap = Bitmap.createBitmap(getDrawingCache(true));
		return mScreencap;
	}

	/**
	 * A 720-pixel-wide capture yields two full-height 360-wide halves starting at x 0 and x 360.
	 */
	private Bitmap[] getHalves(Bitmap orig) {
		Bitmap[] result = new Bitmap[2];

		float width = orig.getWidth();
		float height = orig.getHeight();
		float halfWidth = width / 2;

		result[0] = Bitmap.createBitmap(orig, 0, 0, (int) halfWidth,(int) height);
		result[1] = Bitmap.createBitmap(orig, (int) halfWidth, 0,(int) halfWidth, (int) height);

		return result;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (mForceDraw) {
			super.dispatchDraw(canvas);
		} else {
			canvas.drawBitmap(mHalves[0], mLeftX, 0, mPaint);
			canvas.drawBitmap(mHalves[1], mRightX, 0, mPaint);

			if (mAnimating && !isAnimationOver()) {
				mRedrawHandler.sleep(0);
			}
		}
	}
	
	private boolean isAnimationOver(){
		boolean result = false;

		// After applyTransformation mRightX is the half width plus a non-negative offset, so the
		// second test holds and the end depends on the left half having moved its full width off
		// the left edge.
		if ((mLeftX <= -mHalves[0].getWidth()) && (mRightX >= mHalves[1].getWidth())) {
			result = true;
		}

		if (result) {
			mAnimating = false;
		}

		return result;
	}
	
	private void applyTransformation() {
		float interpolatedTime = getInterpolatedTime();
		float curX = (interpolatedTime) * mHalves[1].getWidth();
		Log.d(TAG, "interpolatedTime->" + interpolatedTime + " curX->" + curX);
		mLeftX = 0 - curX;
		mRightX = mHalves[1].getWidth() + curX;
	}

	public void reset() {
		mForceDraw = true;
	}

	private class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			applyTransformation();
			invalidate();
		}

		/**
		 * Dropping any queued message first keeps at most one transformation step pending.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
}
