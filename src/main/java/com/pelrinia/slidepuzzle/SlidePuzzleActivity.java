/*
 * Runs the main menu and swaps game screens into a single fragment holder. Menu taps go through
 * onClick to methods that build a fragment and pass it to addFragment. addFragment replaces the
 * holder content and pushes a back-stack entry named after the fragment's class. Grid size,
 * difficulty and image position arrive through fragment callbacks and are copied into argument
 * bundles for the play and solved screens. onBackPressed pops screens, shows the menu again once
 * the stack is empty, and closes the activity when nothing is left to pop.
 */
package com.pelrinia.slidepuzzle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelrinia.slidepuzzle.fragment.PickPuzzleFragment;
import com.pelrinia.slidepuzzle.fragment.PlayFragment;
import com.pelrinia.slidepuzzle.fragment.PuzzleSolvedFragment;
import com.pelrinia.slidepuzzle.fragment.SettingsFragment;
import com.pelrinia.slidepuzzle.fragment.StartFragment;
import com.toon.puzzle.R;

public class SlidePuzzleActivity extends FragmentActivity implements StartFragment.OnStartFragmentInteraction, View.OnClickListener, PickPuzzleFragment.OnPickPuzzleFragmentInteraction {	
	private RelativeLayout content;
	private FrameLayout playLayout;
	private FrameLayout gallery;
	private FrameLayout moreApps;
	private FrameLayout shareApp;
	
	private FrameLayout rateMe;
	private FrameLayout settings;
	
	/**
	 * Back-stack name for the next back press to pop down to; null or empty means pop a single
	 * entry.
	 */
	private String fragmentToBePoped;
	private int rows;
	private int difficulty;
	private int selectedImageResourceId = 0;
	private int selectedImagePosition = 0;
	private boolean playBackPressed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because the framework rejects window feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove Title Bar
		setContentView(R.layout.activity_main);
		
		content = (RelativeLayout)findViewById(R.id.content);
		
		playLayout = (FrameLayout)findViewById(R.id.playLayout);
		gallery = (FrameLayout) findViewById(R.id.gallery);
		moreApps = (FrameLayout) findViewById(R.id.moreApps);
		shareApp = (FrameLayout) findViewById(R.id.shareApp);
		
		rateMe = (FrameLayout) findViewById(R.id.rateMe);
		settings = (FrameLayout) findViewById(R.id.settings);
		
		playLayout.setOnClickListener(this);
		gallery.setOnClickListener(this);
		moreApps.setOnClickListener(this);
		shareApp.setOnClickListener(this);
		
		rateMe.setOnClickListener(this);
		settings.setOnClickListener(this);
	}
	
	public void play(){
		Fragment startFragment = new StartFragment();
		addFragment(startFragment);
	}
	
	public void start(){
		// Hides the menu so the play screen shows alone; onBackPressed makes it visible again when
		// the stack empties.
		content.setVisibility(View.GONE);
		PlayFragment playFragment = new PlayFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("rows", rows);
		bundle.putInt("difficulty", difficulty);
		bundle.putInt("position_id", selectedImagePosition);
		playFragment.setArguments(bundle);
		
		addFragment(playFragment);
	}

	public void addFragment(Fragment nextFragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// The fades play both when a screen is pushed and when it is popped.
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		
		String fragmentTitle = nextFragment.getClass().getSimpleName();
		// The tag and the back-stack name are both the simple class name, so a name passed to
		// onActivityBackPressed must be such a name to match an entry.
		transaction.replace(R.id.fragment_holder, nextFragment, fragmentTitle)
		.addToBackStack(fragmentTitle)
		.commitAllowingStateLoss();	
	}

	@Override
	public void initGame(int rows, int difficulty) {
		this.rows = rows;
		this.difficulty = difficulty;
		start();
	}

	/**
	 * Pops back by this name once; later back presses pop one screen again.
	 */
	public void onActivityBackPressed(String fragmentToBePoped){
		this.fragmentToBePoped = fragmentToBePoped;
		onBackPressed();
	}
	
	public void onActivityBackPressed(String fragmentToBePoped, boolean playWithNext){
		this.fragmentToBePoped = fragmentToBePoped;
		// Advances to the next image before popping, wrapping over 0 to 11: position 11 becomes 0,
		// and position 4 becomes 5.
		if(selectedImagePosition == 11){
			selectedImagePosition = 0;
		} else {
			selectedImagePosition++;
		}
		playBackPressed = true;
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		
		if(count > 0 ){
			// An inclusive named pop removes the most recent entry with that name and every entry
			// above it. The name is then cleared so that later presses pop one entry.
			if(fragmentToBePoped!=null && !fragmentToBePoped.equalsIgnoreCase("")){
				fm.popBackStackImmediate(fragmentToBePoped, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentToBePoped = null;
			} else {
				fm.popBackStackImmediate();
			}
			// Both pops run at once, so an empty stack means the last screen is gone and the menu
			// must show again. A named pop may empty a longer stack.
			if(fm.getBackStackEntryCount() == 0)
				content.setVisibility(View.VISIBLE);
			
		} else {
			// With nothing left to pop, back leaves the activity.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Compares ids because this one listener serves all six menu tiles.
		if(v.getId() == playLayout.getId()){
			play();
		} else if (v.getId() == gallery.getId()){
			pickPuzzle();
		} else if (v.getId() == moreApps.getId()){
			moreApps();
		} else if (v.getId() == shareApp.getId()){
			shareApp();
		} else if (v.getId() == rateMe.getId()){
			rate();
		} else if (v.getId() == settings.getId()){
			settings();
		}
	}
	
	private void settings() {
		SettingsFragment settingsFragment = new SettingsFragment();
		addFragment(settingsFragment);
	}

	/**
	 * Builds the solved screen from the move count and the current image selection.
	 */
	public void gameWin(int moves) {	
		PuzzleSolvedFragment puzzleSolvedFragment = new PuzzleSolvedFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("drawable_id", selectedImageResourceId);
		bundle.putInt("position_id", selectedImagePosition);
		bundle.putInt("moves", moves);
		puzzleSolvedFragment.setArguments(bundle);
		
		addFragment(puzzleSolvedFragment);
	}

	private void rate() {
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
		// Launches only if some installed app can handle the link; otherwise the tap does nothing.
		if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) 
		{
		    startActivity(rateAppIntent);
		}
	}

	private void moreApps() {
		final String appPackageName = "Sample Publisher";
		Uri uriMore = Uri.parse("market://search?q=pub:" + appPackageName);
		Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, uriMore);
		if (getPackageManager().queryIntentActivities(moreAppsIntent, 0).size() > 0) 
		{
		    startActivity(moreAppsIntent);
		}
	}

	private void shareApp() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		// Add data to the intent, the receiving app will decide what to do with it.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Krishna Slide Puzzle -- Android App");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I played Toon Blast puzzle android app, It's nice devotional app. I recommend to try it once. Please download the awesome app here https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

		startActivity(sharingIntent);
	}

	private void pickPuzzle() {
		PickPuzzleFragment pickPuzzleFragment = new PickPuzzleFragment();
		addFragment(pickPuzzleFragment);
	}

	/**
	 * Only the position is stored; the id argument is not used.
	 */
	public void onImageSelection(int id, int position) {
		selectedImagePosition = position;
	}
}
