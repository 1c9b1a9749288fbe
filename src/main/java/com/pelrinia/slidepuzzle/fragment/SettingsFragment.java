/*
 * Keeps the shuffle move count in the private settings preferences under a single key. The buttons
 * and MOVES are matched by index, and the screen marks the button whose count equals the saved
 * value. A tap stores that button's count and then goes back through the activity's normal back
 * handling.
 */
package com.pelrinia.slidepuzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.toon.puzzle.R;

/**
 * Difficulty choice: Easy, Normal and Hard shuffle the board with 10, 30 and 60 moves. The choice
 * is saved and the menu shows again.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
	private static final String PREFS = "settings";
	private static final String DIFFICULTY = "difficulty";
	private static final int[] BUTTONS = { R.id.easy, R.id.normal, R.id.hard };
	/**
	 * MOVES[i] belongs to BUTTONS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] MOVES = { 10, 30, 60 };

	/**
	 * The saved number of shuffle moves, Normal until a choice is made.
	 */
	public static int getDifficulty(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(DIFFICULTY, MOVES[1]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		int saved = getDifficulty(getActivity());
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = view.findViewById(BUTTONS[i]);
			button.setOnClickListener(this);
			// If the saved value matches none of the counts, no button is shown as selected.
			button.setSelected(MOVES[i] == saved);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				// commit() writes synchronously, so the value is stored before the back press, and
				// the next getDifficulty call sees it.
				getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(DIFFICULTY, MOVES[i]).commit();
			}
		}
		getActivity().onBackPressed();
	}
}
