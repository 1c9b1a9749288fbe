/*
 * Shows the pictures in a grid filled by ImageAdapter. A tap reports the cell's drawable id and
 * position to the host activity, then asks SlidePuzzleActivity to go back, so the host must
 * implement OnPickPuzzleFragmentInteraction and also be a SlidePuzzleActivity.
 */
package com.pelrinia.slidepuzzle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrinia.slidepuzzle.ImageAdapter;
import com.pelrinia.slidepuzzle.SlidePuzzleActivity;
import com.toon.puzzle.R;

/**
 * Gallery of the twelve pictures. A tap chooses the picture for the next game and returns to the
 * menu.
 */
public class PickPuzzleFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * The host activity implements this; otherwise the cast in onItemClick throws
	 * ClassCastException.
	 */
	public interface OnPickPuzzleFragmentInteraction {
		void onImageSelection(int id, int position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_pick_puzzle, container, false);
		grid.setAdapter(new ImageAdapter(getActivity()));
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ImageAdapter puts the drawable id of each cell in its tag.
		((OnPickPuzzleFragmentInteraction) getActivity()).onImageSelection((Integer) view.getTag(), position);
		((SlidePuzzleActivity) getActivity()).onActivityBackPressed(getClass().getSimpleName());
	}
}
