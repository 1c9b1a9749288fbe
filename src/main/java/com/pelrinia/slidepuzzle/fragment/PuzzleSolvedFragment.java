/*
 * Reads position_id and moves from its arguments. It shows that picture fading from alpha 0 to 1,
 * and the move count formatted through the moves string. Next asks SlidePuzzleActivity to go back
 * to PlayFragment with the flag set. The activity test shows that this returns to the level choice
 * and that the next game uses the following picture.
 */
package com.pelrinia.slidepuzzle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrinia.slidepuzzle.BoardView;
import com.pelrinia.slidepuzzle.PuzzleAnimUtils;
import com.pelrinia.slidepuzzle.SlidePuzzleActivity;
import com.toon.puzzle.R;

/**
 * Shown after a win: the whole picture fading in and the player's move count. Next goes back to
 * the level choice with the next picture.
 */
public class PuzzleSolvedFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.fragment_solved, container, false);

		ImageView picture = (ImageView) view.findViewById(R.id.picture);
		picture.setImageResource(BoardView.getCurrentImage(args.getInt("position_id")));
		picture.startAnimation(PuzzleAnimUtils.getFadeInAnimation(0f, 1f));

		((TextView) view.findViewById(R.id.moves)).setText(getString(R.string.moves, args.getInt("moves")));
		view.findViewById(R.id.next).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		((SlidePuzzleActivity) getActivity()).onActivityBackPressed("PlayFragment", true);
	}
}
