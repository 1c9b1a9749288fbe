/*
 * Drives SlidePuzzleActivity under Robolectric with native graphics, starting a fresh activity for
 * each test. The tap, back and touch helpers each idle the main looper for a second, so fragment
 * transactions and animations settle before any assertion. The board tests reach into the fields
 * of DragView and BoardView to arrange a known layout and to check which piece ends up in the
 * hole. Pictures are compared pixel by pixel with the decoded drawable resources. Store links have
 * no handling app until installStore registers one.
 */
package com.pelrinia.slidepuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrinia.slidepuzzle.fragment.PlayFragment;
import com.pelrinia.slidepuzzle.fragment.PuzzleSolvedFragment;
import com.pelrinia.slidepuzzle.fragment.StartFragment;
import com.toon.puzzle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Runs the app as a user does: SlidePuzzleActivity started, then taps and back presses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidePuzzleActivityTest {
	private SlidePuzzleActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(SlidePuzzleActivity.class);
	}

	@Test
	public void launcherStartsMenuWithSixLabelledButtons() {
		// A launcher intent limited to this package must resolve to SlidePuzzleActivity. The menu
		// container must hold six buttons in this order, each with a click listener and its label
		// in its first child.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
		assertEquals(SlidePuzzleActivity.class.getName(), activity.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
		String[] words = { "Play", "Gallery", "More apps", "Share", "Rate", "Settings" };
		assertEquals(words.length, content.getChildCount());
		for (int i = 0; i < words.length; i++) {
			ViewGroup button = (ViewGroup) content.getChildAt(i);
			assertTrue(button.hasOnClickListeners());
			assertEquals(words[i], ((TextView) button.getChildAt(0)).getText().toString());
		}
	}

	@Test
	public void levelButtonStartsBoardOfThatSizeCutFromPictureAtNormalDifficulty() {
		// Four rows give 16 piece slots. With nothing saved the difficulty is 30, the Normal
		// default, and with no gallery pick the picture is pelrinia_0.
		DragView board = play(R.id.rows_4);
		assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
		assertEquals(16, board.mPieces.length);
		assertEquals(30, shown().getArguments().getInt("difficulty"));
		assertCutFrom(board, R.drawable.pelrinia_0);
	}

	@Test
	public void coverTakesFirstTapToSplitThenBoardMovesTappedPieceIntoHole() {
		DragView board = play(R.id.rows_3);
		arrange(board);
		View screen = activity.findViewById(R.id.board);
		View cover = activity.findViewById(R.id.cover);
		// Pixel (150, 150) of the whole cover equals the same pixel of picture 0.
		assertEquals(decode(R.drawable.pelrinia_0).getPixel(150, 150), centreOfPicture(cover));
		// The first press lands on the cover and starts its split, so no piece moves.
		assertFalse(slid(screen, board, true, 0));
		// The host draws no frames by itself, and each frame of the split asks for the next.
		centreOfPicture(cover);
		idle();
		// A drawn pixel of 0 is fully transparent, meaning the split halves have left the centre.
		// Only after that does a drag reach the board.
		assertEquals(0, centreOfPicture(cover));
		assertTrue(slid(screen, board, true, 0));
	}

	@Test
	public void dragReleasedShortOfHalfwaySlidesBackOnEitherAxis() {
		DragView board = play(R.id.rows_3);
		arrange(board);
		// Clones are needed because the board changes its rows in place, and a plain reference
		// would always compare equal.
		int[][] before = { board.mGridState[0].clone(), board.mGridState[1].clone(), board.mGridState[2].clone() };
		// Drags of 20 pixels must leave every cell unchanged on both axes. Drags of 70 must
		// complete the move.
		assertFalse(slid(board, board, true, 20));
		assertFalse(slid(board, board, false, 20));
		assertArrayEquals(before, board.mGridState);
		// The vertical slide moves the hole, so the horizontal one that follows picks its
		// neighbour from the new hole.
		assertTrue(slid(board, board, false, 70));
		assertTrue(slid(board, board, true, 70));
	}

	@Test
	public void winShowsPlayersMovesAndNextPlaysNextPictureWrappingAfterEleven() {
		// win() makes exactly two moves, so the count reads 2. Next then moves from picture 0 to
		// picture 1.
		win();
		assertTrue(shown() instanceof PuzzleSolvedFragment);
		assertEquals("Moves: 2", ((TextView) shown().getView().findViewById(R.id.moves)).getText().toString());
		ImageView picture = (ImageView) shown().getView().findViewById(R.id.picture);
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(decode(R.drawable.pelrinia_0)));
		assertTrue(picture.getAnimation() != null);
		tap(R.id.next);
		assertTrue(shown() instanceof StartFragment);
		tap(R.id.rows_3);
		assertCutFrom(board(), R.drawable.pelrinia_1);

		// Two backs leave the game and the level choice, reaching the menu. Picking picture 11 and
		// winning shows that the next picture wraps round to pelrinia_0.
		back();
		back();
		pick(11);
		win();
		tap(R.id.next);
		tap(R.id.rows_3);
		assertCutFrom(board(), R.drawable.pelrinia_0);
	}

	@Test
	public void galleryPickChoosesPictureOfNextGameAndBackStillWorks() {
		tap(R.id.gallery);
		assertEquals(12, ((GridView) activity.findViewById(R.id.grid)).getChildCount());
		pick(5);
		assertNull(shown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
		assertCutFrom(play(R.id.rows_3), R.drawable.pelrinia_5);
		back();
		assertTrue(shown() instanceof StartFragment);
		back();
		assertNull(shown());
	}

	@Test
	public void settingsChoiceIsSavedAndSetsShuffleMovesOfNextGame() {
		int[] buttons = { R.id.easy, R.id.hard, R.id.normal };
		int[] moves = { 10, 60, 30 };
		for (int i = 0; i < buttons.length; i++) {
			tap(R.id.settings);
			tap(buttons[i]);
			assertNull(shown());
			play(R.id.rows_3);
			assertEquals(moves[i], shown().getArguments().getInt("difficulty"));
			back();
			back();
		}
	}

	@Test
	public void shareSendsPlainTextWithSubject() {
		tap(R.id.shareApp);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertTrue(sent.hasExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.toon.puzzle"));
	}

	@Test
	public void rateOpensStoreOnlyWhenAnAppHandlesIt() {
		tap(R.id.rateMe);
		assertNull(shadowOf(activity).getNextStartedActivity());
		installStore();
		tap(R.id.rateMe);
		assertEquals("market://details?id=com.toon.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreAppsSearchesStore() {
		installStore();
		tap(R.id.moreApps);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void backPopsOneScreenThenShowsMenuThenLeaves() {
		play(R.id.rows_3);
		activity.onActivityBackPressed("StartFragment");
		idle();
		assertNull(shown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());

		play(R.id.rows_3);
		back();
		assertTrue(shown() instanceof StartFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
		back();
		assertNull(shown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	private void idle() {
		// One second of looper time runs posted work and any animation frames due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}

	private Fragment shown() {
		// Null means the holder is empty, which is when the menu shows.
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
	}

	private DragView board() {
		assertTrue(shown() instanceof PlayFragment);
		// The DragView is the frame's first child because PlayFragment adds it at index 0.
		return (DragView) ((ViewGroup) activity.findViewById(R.id.board)).getChildAt(0);
	}

	private DragView play(int level) {
		tap(R.id.playLayout);
		tap(level);
		return board();
	}

	private void pick(int position) {
		tap(R.id.gallery);
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		View cell = grid.getChildAt(position);
		// The down and up events go to the grid at the cell's centre, so the grid's own item click
		// handling calls onItemClick.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void installStore() {
		// Registers an activity for VIEW intents with the market scheme, so the app finds a
		// handler for store links.
		ComponentName store = new ComponentName("store", "store.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
	}

	private Bitmap decode(int drawable) {
		return BitmapFactory.decodeResource(activity.getResources(), drawable);
	}

	private int centreOfPicture(View view) {
		// The view must be at least 151 pixels on each side for pixel (150, 150) to exist.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(150, 150);
	}

	private void assertCutFrom(BoardView board, int drawable) {
		Bitmap picture = decode(drawable);
		// mGridState[0].length is the number of rows, taken as the height of a column.
		int height = board.mGridState[0].length;
		for (int i = 0; i < board.mPieces.length; i++) {
			if (board.mPieces[i] != null) {
				// Piece i is cut from column i / height and row i % height. For example, with 3
				// rows piece 5 comes from column 1, row 2, at (mPieceWidth, 2 * mPieceHeight). The
				// null piece is the hole and is skipped.
				Bitmap cut = Bitmap.createBitmap(picture, i / height * board.mPieceWidth, i % height * board.mPieceHeight, board.mPieceWidth, board.mPieceHeight);
				assertTrue(board.mPieces[i].sameAs(cut));
			}
		}
	}

	/**
	 * Puts every piece home so that the test's own moves decide when the board is solved.
	 */
	private void arrange(BoardView board) {
		// Each cell gets the piece whose home it is, using the same index as assertCutFrom. The
		// hole is moved to the cell of the null piece.
		int height = board.mGridState[0].length;
		for (int i = 0; i < board.mPieces.length; i++) {
			board.mGridState[i / height][i % height] = i;
			if (board.mPieces[i] == null) {
				board.mMissingCoord.x = i / height;
				board.mMissingCoord.y = i % height;
			}
		}
	}

	/**
	 * Presses the piece beside the hole on one axis, see below.
	 */
	private boolean slid(View target, DragView board, boolean horizontal, int distance) {
		int x = board.mMissingCoord.x;
		int y = board.mMissingCoord.y;
		if (horizontal) {
			// Takes the neighbour to the left, or to the right when the hole sits in the first
			// column. The vertical case does the same with above and below.
			x += x > 0 ? -1 : 1;
		} else {
			y += y > 0 ? -1 : 1;
		}
		return slid(target, board, x, y, distance);
	}

	/**
	 * Presses the piece in cell (x, y), drags it the distance towards the hole and lets go; tells
	 * whether it went into the hole.
	 */
	private boolean slid(View target, DragView board, int x, int y, int distance) {
		int holeX = board.mMissingCoord.x;
		int holeY = board.mMissingCoord.y;
		// The piece number is read before the drag so it can be looked for in the hole afterwards.
		int piece = board.mGridState[x][y];
		// Presses the centre of the piece. For example, cell (1, 2) with 100-pixel pieces is
		// pressed at (150, 250).
		float touchX = (x + 0.5f) * board.mPieceWidth;
		float touchY = (y + 0.5f) * board.mPieceHeight;
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touchX, touchY, 0));
		// signum gives -1, 0 or 1, so the drag points at the hole along the one axis where the
		// cells differ and stays still on the other.
		touchX += Integer.signum(holeX - x) * distance;
		touchY += Integer.signum(holeY - y) * distance;
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, touchX, touchY, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, touchX, touchY, 0));
		idle();
		// True only if the pressed piece now fills the old hole.
		return board.mGridState[holeX][holeY] == piece;
	}

	/**
	 * Plays a 3x3 game to its end: one piece into the hole and back again.
	 */
	private void win() {
		DragView board = play(R.id.rows_3);
		arrange(board);
		// The first hole is remembered so the second move can put the piece back there, returning
		// every piece home and solving the board.
		int holeX = board.mMissingCoord.x;
		int holeY = board.mMissingCoord.y;
		assertTrue(slid(board, board, true, 0));
		assertTrue(slid(board, board, holeX, holeY, 0));
	}
}
