package com.pelrinia.slidepuzzle;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Utility class for animations
 * @InterPolators - AccelerateInterpolator, DecelerateInterpolator
 *
 */
public class PuzzleAnimUtils {
	private static final String TAG = PuzzleAnimUtils.class.getSimpleName();
	
	private static final int ALPHA_DURATION = 300;
	private static final int SCALE_DURATION = 300;
	
	public PuzzleAnimUtils(){}

	/**
	 * Utility method for getting alpha animation
	 * @param fromAlpha
	 * @param toAlpha
	 * @return
	 */
	public static Animation getFadeInAnimation(final float fromAlpha, final float toAlpha){
		Animation fadeIn = new AlphaAnimation(fromAlpha, toAlpha);
		fadeIn.setDuration(ALPHA_DURATION);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		// Keeps the final alpha after the animation ends, so the view stays at toAlpha.
		fadeIn.setFillAfter(true);
		
		return fadeIn;
	}
	
	/**
	 * Utility method for get Alpha Animation
	 * @param fromAlpha
	 * @param toAlpha
	 * @return
	 */
	public static Animation getFadeOutAnimation(final float fromAlpha, final float toAlpha){
		Animation fadeOut = new AlphaAnimation(fromAlpha, toAlpha);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setDuration(ALPHA_DURATION);
		fadeOut.setFillAfter(true);
		
		return fadeOut;
	}

	/**
	 * Shrink animation of view
	 * @return
	 */
	public static Animation getShrinkAnimation(){
		// Shrinks to 80% around the view's centre. Fill-after is off, so the view returns to full
		// size when the animation ends.
		ScaleAnimation shrink=new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrink.setDuration(SCALE_DURATION);
		shrink.setInterpolator(new DecelerateInterpolator());
		shrink.setFillAfter(false);
		return shrink;
	}
	
	/**
	 * Animation for expanding the view
	 * Used together with shrink animation
	 * 
	 * @return
	 */
	public static Animation getExpandAnimation(){
		// Grows from 80% back to full size around the centre, matching the shrink. The full size
		// is kept afterwards.
		ScaleAnimation expand=new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		expand.setDuration(SCALE_DURATION);
		expand.setInterpolator(new AccelerateInterpolator());
		expand.setFillAfter(true);
		return expand;
	}
	
	/**
	 * Animation getter for Hermite curve
	 * @param time
	 * @param delta
	 * @param step
	 * @return
	 */
	public static float getCubicHermite(float time, float delta, float step){
		float basis10= getBasis10(time);
		float basis01= getBasis01(time);
		float basis11= getBasis11(time);
		
		return basis10 * delta + 1 * basis01 + step * basis11;
	}

	private static float getBasis00(float T){
		float paramOne = (float) (2 * Math.pow(T, 3));
		float paramTwo = (float) (-3 * Math.pow(T, 2));
		return paramOne + paramTwo + 1;
	}

	private static float getBasis10(float T){
		float paramOne = (float) Math.pow(T, 3);
		float paramTwo = (float) (-2 * Math.pow(T, 2));
		return paramOne + paramTwo + T;
	}

	private static float getBasis01(float T){
		float paramOne = (float) (-2 * Math.pow(T, 3));
		float paramTwo = (float) ( 3 * Math.pow(T, 2));
		return paramOne + paramTwo;
	}

	private static float getBasis11(float T){
		float paramOne = (float) (Math.pow(T, 3));
		float paramTwo = (float) (-1 * Math.pow(T, 2));
		
		return paramOne + paramTwo;
	}
}
