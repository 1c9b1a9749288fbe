package com.pelrinia.slidepuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.toon.puzzle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Sliding-puzzle board. mGridState[x][y] holds the index of the piece shown in column x, row y.
 * The piece at one randomly chosen index is null and acts as the hole.
 */
public class BoardView extends View {
	
	private final String TAG = "GridView";
	
	/**
	 * Total number of moves
	 */
	private int moves;
	
	/**
	 * left offset in order to position
	 * the grid.
	 */
	protected int mLeftOffset;
	
	protected float mPosX;
	protected float mPosY;
	
	/**
	 * Various states associated with the game
	 */
	protected int mGameStatus = GAME_OVER;
	protected final static int INACTIVE = 0;
	protected final static int DRAGGING = 1;
	protected final static int ANIMATING = 2;
	protected final static int GAME_OVER = 3;
	
	/**
	 * Pieces of the puzzle image
	 */
	protected Bitmap[] mPieces;
	
	/**
	 * Drawable and Bitmap versions of the image
	 */
	private Drawable mDrawable;
	private Bitmap mBitmap;
	
	// Index of the currently selected piece
	protected int mSelectedPiece = -1;
	//Image resource
	private int currentImageIndex;
	
	// x and y coordinate of the missing piece
	protected Coordinate mMissingCoord;
	
	//The missing piece
	protected Bitmap mMissingPiece;
	
	// x and y coordinates of the game pieces
	protected int[][] mGridState;
	
	// Width and height of all the pieces
	protected int mPieceWidth;
	protected int mPieceHeight;
	//spacing between the images
	protected final static int SPACING = 0;
	
	//random numbers
	protected Random mRand;
	
	protected boolean mSolved = false;
	
	/** Images start from the path defined below */
	private final String SLIDE_IMAGE_PREFIX = "img/pelrinia_";
	private final String SLIDE_IMAGE_SUFFIX = ".jpg";
	/** Label prefix for the total number of moves*/
	private final String MOVES_LABEL = "Total moves: ";
	/** The image list containing all the image indexes*/
	private List<Integer> imagesIndexList;
	/** Total number of images available */
	private final int TOTAL_IMAGES = 12;
	private SlidePuzzleActivity context;
	private MediaPlayer mp;
	private int WIDTH_IN_PIECES;
	private int HEIGHT_IN_PIECES;
	private int TOTAL_PIECES;
	private int DIFFICULTY;

	/**
	 * Throws ClassCastException unless context is a SlidePuzzleActivity, which receives the win
	 * callback. TOTAL_PIECES is the product of the two dimensions, e.g. 3 x 4 gives 12.
	 */
	public BoardView(Context context, MediaPlayer mp,int WIDTH_IN_PIECES,int HEIGHT_IN_PIECES,int DIFFICULTY) {
		super(context);
		this.context = (SlidePuzzleActivity)context;
		this.mp = mp;
		this.WIDTH_IN_PIECES = WIDTH_IN_PIECES;
		this.HEIGHT_IN_PIECES = HEIGHT_IN_PIECES;
		this.TOTAL_PIECES = WIDTH_IN_PIECES * HEIGHT_IN_PIECES;
		this.DIFFICULTY = DIFFICULTY;
	}

	/**
	 * Leaves the grid size, difficulty and activity unset.
	 */
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Maps 0-11 to a drawable. 8 and any unlisted value fall back to pelrinia_8.
	 */
	public static int getCurrentImage(int imagePathValue){
		int imageResource = R.drawable.pelrinia_8;
		switch(imagePathValue){
		case 0:
			imageResource = R.drawable.pelrinia_0;
			break;
		case 1:
			imageResource = R.drawable.pelrinia_1;
			break;
		case 2:
			imageResource = R.drawable.pelrinia_2;
			break;
		case 3:
			imageResource = R.drawable.pelrinia_3;
			break;
		case 4:
			imageResource = R.drawable.pelrinia_4;
			break;
		case 5:
			imageResource = R.drawable.pelrinia_5;
			break;
		case 6:
			imageResource = R.drawable.pelrinia_6;
			break;
		case 7:
			imageResource = R.drawable.pelrinia_7;
			break;
		case 9:
			imageResource = R.drawable.pelrinia_9;
			break;
		case 10:
			imageResource = R.drawable.pelrinia_10;
			break;
		case 11:
			imageResource = R.drawable.pelrinia_11;
			break;
		default:
			break;
		}
		return imageResource;
	}
	
	private int getFirstImageValue(){
		return 0;
	}
	
	
    /**
     * Order matters. mRand must exist before createPieces picks the hole. The bitmap must be
     * resized before slicing, because piece sizes come from its dimensions. createPieces sets
     * mGridState and mMissingCoord, which shufflePieces needs.
     */
    public void init(){	
    	mRand = new Random();
    	    	
    	// A bitmap given through setBitmap before init replaces the default image.
    	if (mDrawable == null && mBitmap == null) {
    		mDrawable = getResources().getDrawable(getCurrentImage(getFirstImageValue()));
    		mBitmap = ((BitmapDrawable) mDrawable).getBitmap(); 
    	}
    	
            // Indexed [column][row].
            mGridState = new int[WIDTH_IN_PIECES][HEIGHT_IN_PIECES];
                        
            mBitmap = getResizedBitmap(mBitmap);
    		
    		mPieces = createPieces(mBitmap);
    		shufflePieces();
    		
    		mGameStatus = INACTIVE;
    }
    
    public void setBitmap(Bitmap bitmap){
    	mBitmap = bitmap;
    }
    
    /**
     * While a piece is dragged or animated, it is skipped in the grid pass and drawn last at
     * mPosX/mPosY so it sits on top. The null hole entry is never drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            int xCoord;
			int yCoord;
			for (int x = 0; x < WIDTH_IN_PIECES; x++) {
                    for (int y = 0; y < HEIGHT_IN_PIECES; y++) {
                            xCoord = x*mPieceWidth + x * SPACING;
                            yCoord = y*mPieceHeight + y * SPACING;
                            
                            if(mGameStatus == INACTIVE || mSelectedPiece != mGridState[x][y]) {
                            	if(mPieces[mGridState[x][y]] != null)
                                    canvas.drawBitmap(mPieces[mGridState[x][y]], xCoord, yCoord, p);
                            }else if(mSelectedPiece == mGridState[x][y]){
                            	// Once solved, the stored hole image fills the hole's cell so the
                            	// picture is complete.
                            	if (mSolved) {
									int missingX = mMissingCoord.x * mPieceWidth;
									int missingY = mMissingCoord.y * mPieceHeight;
									canvas.drawBitmap(mMissingPiece, missingX, missingY, p);
									canvas.drawBitmap(mPieces[mGridState[x][y]], xCoord, yCoord,p);
								}
                            } 
                    }
            }
            
            // Draw the currently selected piece last.
           if((mGameStatus == DRAGGING || mGameStatus == ANIMATING) && mPieces[mSelectedPiece] != null)
            	canvas.drawBitmap(mPieces[mSelectedPiece], mPosX, mPosY, p);
    }
    
    /**
     * Scrambles the board with DIFFICULTY random legal moves from the solved layout, so the result
     * is always solvable. Each step needs at least one neighbour; a 1x1 grid gives an empty list
     * and nextInt(0) throws.
     */
    protected void shufflePieces() {
            ArrayList<Coordinate> surroundingPieces;
            Coordinate nextPiece;
            
            for (int i = 0; i < DIFFICULTY; i++) {
                    surroundingPieces = getSurroundingPieces();
                    nextPiece = surroundingPieces.get(mRand.nextInt(surroundingPieces.size()));
                    movePiece(nextPiece);
            }
    }
    
    /**
     * Places the selected piece in the missing piece location
     * @param piece the coordinates of the piece
     */
    protected void movePiece(Coordinate piece) {
            // Swaps the given cell with the hole. Adjacency is not checked here. Every call counts
            // as a move, shuffle moves included.
            int curState = mGridState[piece.x][piece.y];
            
            mGridState[piece.x][piece.y] = mGridState[mMissingCoord.x][mMissingCoord.y];
            mGridState[mMissingCoord.x][mMissingCoord.y] = curState;
            
            mMissingCoord.x = piece.x;
            mMissingCoord.y = piece.y;
            moves++;            
            
            // isGameSolved returns true only once, because it sets GAME_OVER itself. The win is
            // therefore reported a single time.
            if(isGameSolved()){
            	playWinSound();
            	mGameStatus = GAME_OVER;
            }
            
            invalidate();
    }
    
    public void playTapSound(){
    }
    
    /**
     * Subtracts the shuffle moves from the count. For example, DIFFICULTY 50 and 72 movePiece
     * calls report 22. The count is then reset.
     */
    public void playWinSound(){
		context.gameWin(moves-DIFFICULTY);
		moves = 0;
    }
    
    /**
     * Slices the challenge image into the puzzle pieces and picks the missing piece randomly.
     * @param bitmap the challenge image to be chopped.
     * @return an array containing all the puzzle pieces
     */
	private Bitmap[] createPieces(Bitmap bitmap) {
		float width = WIDTH_IN_PIECES;
		float height = HEIGHT_IN_PIECES;

		int xCoord;
		int yCoord;

		Bitmap[] result = new Bitmap[TOTAL_PIECES];

		float pieceHeight = bitmap.getHeight() / height;
		float pieceWidth = bitmap.getWidth() / width;

		mPieceWidth = (int) pieceWidth;
		mPieceHeight = (int) pieceHeight;

		int count = 0;

		int missingPieceIndex = mRand.nextInt(TOTAL_PIECES);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				xCoord = (int) (x * pieceWidth);
				yCoord = (int) (y * pieceHeight);

				if (count != missingPieceIndex) {
					result[count] = Bitmap.createBitmap(bitmap, xCoord, yCoord, (int)pieceWidth,(int)pieceHeight);
				} else {
					result[count] = null;
					// Coordinate of the missing piece
					mMissingCoord = new Coordinate(x, y);
                	// The hole's image is kept so onDraw can fill the gap once the puzzle is
                	// solved.
                	mMissingPiece = Bitmap.createBitmap(bitmap, xCoord, yCoord, (int)pieceWidth,(int)pieceHeight);
				}

				// Solved layout: every cell holds its own column-major index.
				mGridState[x][y] = count;
				count++;
			}
		}
		return result;
	}
    
    /**
     * Resizes the image to fit the screen dimensions.
     * @param bm : the challenge image
     * @return : the resized image
     */
	public Bitmap getResizedBitmap(Bitmap bm) {   
        int height = bm.getHeight();
        int width = bm.getWidth();
        
        float reqWidth = (getResources().getDisplayMetrics().widthPixels);
        float reqHeight = (getResources().getDisplayMetrics().heightPixels);
        
        // SPACING is 0, so these subtractions leave the screen size unchanged.
        reqWidth = reqWidth - ((WIDTH_IN_PIECES+1) * SPACING);
        reqHeight = reqHeight - ((HEIGHT_IN_PIECES+1) * SPACING);
        
        if(!(width < reqWidth && height < reqHeight)){
	        
	        float newHeight = height;
	        
	        while (!(newHeight <= reqHeight))
	        	newHeight = (float) (newHeight / 1.2);
	        	
	        float scaleWidth = (reqWidth / width);
	        float scaleHeight = (newHeight / height);
	        
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	        
	        bm = Bitmap.createBitmap(bm, 0, 0,
	            bm.getWidth(), bm.getHeight(), matrix, false);
        }
        return bm;
	}
	
	private void setLeftOffset(int width){
		width = width + (WIDTH_IN_PIECES * SPACING);
		int screenwidth = getResources().getDisplayMetrics().widthPixels;
		int padding = screenwidth - width;
		mLeftOffset = 60;
		Log.d(TAG,"mLeftOffset: "+mLeftOffset);
	}
	
	
	/**
	 * Returns the pieces surrounding the missing piece.
	 * @return The list of moveable pieces.
	 */
	private ArrayList<Coordinate> getSurroundingPieces() {
		// In-bounds neighbours of the hole: 2 at a corner, 3 on an edge, 4 inside.
		ArrayList<Coordinate> result = new ArrayList<Coordinate>(4);
		
		if (mMissingCoord.x - 1>= 0) 						result.add(new Coordinate(mMissingCoord.x - 1, mMissingCoord.y));
        if (mMissingCoord.x + 1 <= (WIDTH_IN_PIECES) - 1) 	result.add(new Coordinate(mMissingCoord.x + 1, mMissingCoord.y));
        if (mMissingCoord.y + 1 <= (HEIGHT_IN_PIECES) - 1) 	result.add(new Coordinate(mMissingCoord.x, mMissingCoord.y + 1));
        if (mMissingCoord.y - 1 >= 0) 						result.add(new Coordinate(mMissingCoord.x, mMissingCoord.y - 1));            
		
		return result;
	}
	
	/**
	 * Checks whether the puzzle is in the solved state.
	 */
	private boolean isGameSolved() {

		if (mGameStatus != GAME_OVER) {
			// simple piece location check
			int count = 0;
			for (int x = 0; x < WIDTH_IN_PIECES; x++) {
				for (int y = 0; y < HEIGHT_IN_PIECES; y++) {

					if (mGridState[x][y] != count) {
						return false;
					}
					count++;
				}
			}

			mSolved = true;
			mGameStatus = GAME_OVER;
			invalidate();

			return true;
		} 
		return false;
	}
    
    /**
     * Used both for grid cells and, in mDestination, for pixel positions.
     */
    public class Coordinate {
            public int x;
            public int y;

            public Coordinate(int x, int y) {
                    this.x = x;
                    this.y = y;
            }
            
            @Override
            public String toString() {
                    return "Coordinate: [" + x + "," + y + "]";
            }
    }
}
