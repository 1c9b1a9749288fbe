/*
 * Lets the player drag or tap a piece of the board into the adjacent hole. ACTION_DOWN picks the
 * cell under the finger, ACTION_MOVE shifts the piece along one axis only within the span between
 * its cell and the hole, and ACTION_UP picks a pixel destination, hole or original cell.
 * handlePieceTransition then starts a stepped animation driven by RefreshHandler, and on arrival
 * movePiece updates the grid unless the piece went back. Touches are ignored while mGameStatus is
 * ANIMATING or GAME_OVER.
 */
package com.pelrinia.slidepuzzle;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DragView extends BoardView {
	
    private final static int UP = 0;
    private final static int DOWN = 1;
    private final static int LEFT = 2;
    private final static int RIGHT = 3;
    private final static int TOUCH_ACCURACY_THRESHOLD = 10;

    /**
     * True when the release sends the piece back to its own cell, in which case arrival leaves the
     * grid unchanged.
     */
    private boolean mReturnToPos;
    private int mUpperBound;
    private int mLowerBound;
    private int mDirection;
    
    private float mLastTouchX;
    private float mLastTouchY;
	private int widthInPieces;
	private int heightInPieces;
	private int difficulty;
    
    private Coordinate mSelectedCoord = null;
    /**
     * Holds pixel origins, not grid cells.
     */
    private Coordinate mDestination;
    
    private RefreshHandler mRedrawHandler = new RefreshHandler();	
	private MediaPlayer mp;
    
	public DragView(Context context,MediaPlayer mp, int widthInPieces, int heightInPieces, int difficulty) {
		super(context, mp, widthInPieces, heightInPieces, difficulty);
		this.mp = mp;
		this.widthInPieces = widthInPieces;
		this.heightInPieces = heightInPieces;
		this.difficulty = difficulty;
	}
	
	public DragView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	
	/**
	 * Integer division maps pixels to a cell and only the high side is clamped; with 120-pixel
	 * pieces x 250 gives column 2, and x 500 on a four-column board gives 4, clamped to 3.
	 */
	private Coordinate getGridCoordinate(float xCoord, float yCoord) {
	    int x = (int)(xCoord / mPieceWidth);
	    int y = (int)(yCoord / mPieceHeight);
	    if (x > widthInPieces - 1 ){
	        x = widthInPieces -1;
	    }
	    if (y > heightInPieces - 1){
	        y = heightInPieces -1;
	    }
	    return new Coordinate(x, y);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        
        if (mGameStatus != GAME_OVER && mGameStatus != ANIMATING) {
                final int action = ev.getAction();
				int xPos;
				int yPos;
				float x, y;

				switch (action) {
                case MotionEvent.ACTION_DOWN:
                		// mPosX and mPosY start at the cell's pixel origin so the dragged copy
                		// lines up with the grid before any movement.
                		mSelectedCoord = getGridCoordinate(ev.getX(),ev.getY());
                        mLastTouchX = (int) ev.getX();
                        mLastTouchY = (int) ev.getY();
                        mPosX = mSelectedCoord.x*mPieceWidth  + mSelectedCoord.x * SPACING ;
                        mPosY = mSelectedCoord.y*mPieceHeight + mSelectedCoord.y * SPACING ;
                        mSelectedPiece = mGridState[mSelectedCoord.x][mSelectedCoord.y];
                        break;
                case MotionEvent.ACTION_MOVE:
                 		mGameStatus = DRAGGING;
                        x = ev.getX();
                        y = ev.getY();
                        // Calculate the distance moved
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        
                        // A step that would leave the allowed span is dropped whole rather than
                        // clamped, so the piece stops short of the limit; the second argument is
                        // true when the hole lies to the right.
                        if (isMissingPieceToLeftOrRight() && isHorizontalMovementWithinBounds((int) dx, mMissingCoord.x - mSelectedCoord.x > 0)) {
                			mPosX += dx;
                		} else if (isMissingPieceAboveOrBelow() && isVerticalMovementWithinBounds((int) dy, mSelectedCoord.y - mMissingCoord.y > 0)) {
                			mPosY += dy;
                		}

                        // Remember this touch position for the next move event
                        mLastTouchX = x;
                        mLastTouchY = y;

                        invalidate();
                        break;

                case MotionEvent.ACTION_UP:
                        xPos = mMissingCoord.x*mPieceWidth + mMissingCoord.x * SPACING;
                        yPos = mMissingCoord.y*mPieceHeight + mMissingCoord.y * SPACING;
                        int clickedXPos = mSelectedCoord.x*mPieceWidth + mSelectedCoord.x * SPACING;
                        int clickedYPos = mSelectedCoord.y*mPieceHeight + mSelectedCoord.y * SPACING;
                        
                        // The piece moves on one axis only, so the sum is its displacement on that
                        // axis. A shorter one counts as a tap and heads to the hole.
                        if(mGameStatus == DRAGGING && Math.abs(clickedXPos - mPosX) + Math.abs(clickedYPos - mPosY) >= TOUCH_ACCURACY_THRESHOLD) {
                        	// A drag ends at the hole only within half a piece of it; with
                        	// 120-pixel pieces the offset is 60, so a piece released 50 pixels
                        	// from the hole goes there and one 90 pixels away returns. The
                        	// width-based offset is also used for vertical drags.
                        	int dist = 0;
                        	int offset;
                        	
                    		if(isMissingPieceToLeftOrRight()){
                    			dist = (int)Math.abs(mPosX - xPos);
                    		}	
                    		else {
                    			dist = (int)Math.abs(mPosY - yPos);
                    		}
                    			
                			offset = (int) (mPieceWidth / 2.0);	
                			
                			if (dist > offset) {
								mDestination = new Coordinate(clickedXPos, clickedYPos);
								mReturnToPos = true;
							} else {
								mDestination = new Coordinate(xPos, yPos);
								mReturnToPos = false;
							}
                        }else{
                        	// Taps and short drags head straight to the hole;
                        	// handlePieceTransition then ignores them unless the piece is adjacent
                        	// to it.
                        	mReturnToPos = false;
                        	mDestination = new Coordinate(xPos, yPos);
                        }
                        
                        handlePieceTransition();
                        break;
				}
        }
        // Always true, so the view keeps receiving the rest of the gesture even when it ignores an
        // event.
        return true;
}
	private boolean isMissingPieceToLeftOrRight() {
		return (mSelectedCoord.y == mMissingCoord.y && Math.abs(mSelectedCoord.x - mMissingCoord.x) == 1);
	}
	
	private boolean isMissingPieceAboveOrBelow() {
		return (mSelectedCoord.x == mMissingCoord.x && Math.abs(mSelectedCoord.y - mMissingCoord.y) == 1);
	}
	
	/**
	 * The allowed span lies strictly between the piece's own cell origin and the hole's origin;
	 * for column 1 with the hole on the right and 120-pixel pieces it is 120 to 240, exclusive.
	 */
	private boolean isHorizontalMovementWithinBounds(int dx, boolean isMovingRight) {
		int leftLimit;
		int rightLimit;

		if (isMovingRight) {
			rightLimit = (mSelectedCoord.x + 1) * mPieceWidth;
			leftLimit = (mSelectedCoord.x) * mPieceWidth;
			rightLimit += (mMissingCoord.x) * SPACING;
			leftLimit += (mSelectedCoord.x) * SPACING;
		} else {
			rightLimit = (mSelectedCoord.x) * mPieceWidth;
			leftLimit = (mMissingCoord.x) * mPieceWidth;
			leftLimit += (mMissingCoord.x) * SPACING;
			rightLimit += (mSelectedCoord.x) * SPACING;
		}

		int position = (int) (mPosX + dx);

		if (position < rightLimit && position > leftLimit) {
			return true;
		} else{
			return false;
		}	
	}
	
	/**
	 * isMovingUp is true when the hole is above; the span then runs from the hole's origin to the
	 * piece's own origin, both exclusive.
	 */
	private boolean isVerticalMovementWithinBounds(int dy, boolean isMovingUp) {		
		int upperLimit;
		int lowerLimit;
		
		if (isMovingUp) {
			lowerLimit = (mSelectedCoord.y) * mPieceHeight;
			upperLimit = (mSelectedCoord.y - 1) * mPieceHeight;
			lowerLimit += (mSelectedCoord.y) * SPACING;
			upperLimit += (mMissingCoord.y) * SPACING;
        } else {
			lowerLimit = (mSelectedCoord.y + 1) * mPieceHeight;
			upperLimit = (mSelectedCoord.y) * mPieceHeight;
			lowerLimit += (mMissingCoord.y) * SPACING;
			upperLimit += (mSelectedCoord.y) * SPACING;
		}

		int position = (int) (mPosY + dy);
		if (position > upperLimit && position < lowerLimit) {
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Each call moves 6 pixels toward the destination, and arrival needs both axes within 10, a
	 * window wider than one step, so the piece cannot skip past it; from 70 heading to 120 it
	 * stops at 112.
	 */
	private void updateAnimation() {
		int gap = 6;
		switch (mDirection) {
		case UP:
			mPosY -= gap;
			break;
		case DOWN:
			mPosY += gap;
			break;
		case LEFT:
			mPosX -= gap;
			break;
		case RIGHT:
			mPosX += gap;
			break;
		}

		if (Math.abs(mDestination.x - mPosX) < 10 && Math.abs(mDestination.y - mPosY) < 10) {
			mGameStatus = INACTIVE;

			if (!mReturnToPos) {
				// Place the selected piece in the empty spot
				movePiece(mSelectedCoord);
			}
		} else {
			mRedrawHandler.sleep(0);
		}
	}
	
	/**
	 * Direction points toward the hole, or away from it when the piece returns, and nothing
	 * animates unless the selected cell is next to the hole.
	 */
	private void handlePieceTransition() {

		if (isMissingPieceToLeftOrRight() || isMissingPieceAboveOrBelow()) {
			playTapSound();
			mGameStatus = ANIMATING;
			
			if (isMissingPieceToLeftOrRight()) {
				if (mMissingCoord.x - mSelectedCoord.x > 0) {
					if (!mReturnToPos) {
						mDirection = RIGHT;
					} else {
						mDirection = LEFT;
					}
				} else {
					if (!mReturnToPos) {
						mDirection = LEFT;
					} else {
						mDirection = RIGHT;
					}
				}
			} else {
				if (mMissingCoord.y - mSelectedCoord.y > 0) {
					if (!mReturnToPos) {
						mDirection = DOWN;
					} else {
						mDirection = UP;
					}
				} else {
					if (!mReturnToPos) {
						mDirection = UP;
					} else {
						mDirection = DOWN;
					}
				}
			}
			updateAnimation();
		}

	}
	
	/**
	 * Each message advances one step only while ANIMATING, and a zero delay makes the speed follow
	 * the message loop rather than elapsed time.
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (mGameStatus == ANIMATING) {
				updateAnimation();
				invalidate();
			}
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

}
