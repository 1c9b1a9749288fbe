/*
 * Starts the activity and draws its window's decor view into an ARGB bitmap of the same size. It
 * then writes that bitmap as a PNG to target/screen.png. PNG is lossless, so the quality value of
 * 100 does not change the output.
 */
package com.pelrinia.slidepuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, which stands in for Android here, and draws its screen into
 * target/screen.png. The README's start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidePuzzleStart {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.setupActivity(SlidePuzzleActivity.class).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must exist beforehand.
		// try-with-resources closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
