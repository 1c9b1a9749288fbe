/*
 * Builds the game screen from three arguments: rows, position_id and difficulty. The picture is
 * decoded once and shared by the board and the cover. The DragView gets the picture before init()
 * and is added to the inflated frame. The cover from the layout hides the board until its first
 * tap, which starts the split and lets later touches pass through.
 */
package com.pelrinia.slidepuzzle.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrinia.slidepuzzle.BoardView;
import com.pelrinia.slidepuzzle.CoverView;
import com.pelrinia.slidepuzzle.DragView;
import com.toon.puzzle.R;

/**
 * The game: a board of rows x rows pieces cut from picture pelrinia_<position_id>, under a cover
 * that shows the whole picture until it is tapped.
 */
public class PlayFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		int rows = args.getInt("rows");
		Bitmap picture = BitmapFactory.decodeResource(getResources(), BoardView.getCurrentImage(args.getInt("position_id")));

		FrameLayout board = (FrameLayout) inflater.inflate(R.layout.fragment_play, container, false);
		// The same rows value is passed for both dimensions, so the board is always square.
		DragView dragView = new DragView(getActivity(), null, rows, rows, args.getInt("difficulty"));
		dragView.setBitmap(picture);
		dragView.init();
		// Index 0 puts the board under every child the layout already holds, so the cover draws
		// above it.
		board.addView(dragView, 0);

		final CoverView cover = (CoverView) board.findViewById(R.id.cover);
		((ImageView) cover.findViewById(R.id.cover_image)).setImageBitmap(dragView.getResizedBitmap(picture));
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cover.startSplit();
				// The split cover stays on top but no longer takes the touches, so they reach the
				// board beneath.
				cover.setClickable(false);
			}
		});
		return board;
	}
}
