/*
 * Offers boards of 3, 4 and 5 rows. A tap reads the saved difficulty at that moment and hands both
 * values to the host activity, which must implement OnStartFragmentInteraction.
 */
package com.pelrinia.slidepuzzle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.toon.puzzle.R;

/**
 * Level choice. Each button starts a game of that many rows at the difficulty saved by the
 * settings screen.
 */
public class StartFragment extends Fragment implements View.OnClickListener {

	public interface OnStartFragmentInteraction {
		void initGame(int rows, int difficulty);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start, container, false);
		view.findViewById(R.id.rows_3).setOnClickListener(this);
		view.findViewById(R.id.rows_4).setOnClickListener(this);
		view.findViewById(R.id.rows_5).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than rows_3 or rows_4 maps to 5. A new button wired to this listener
		// would therefore start a 5-row game unless this line learns its id.
		int rows = v.getId() == R.id.rows_3 ? 3 : v.getId() == R.id.rows_4 ? 4 : 5;
		((OnStartFragmentInteraction) getActivity()).initGame(rows, SettingsFragment.getDifficulty(getActivity()));
	}
}
