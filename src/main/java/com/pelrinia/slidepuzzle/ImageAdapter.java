/*
 * Supplies grid cells that show one thumbnail from a fixed array of twelve drawable resources.
 * getView sizes each cell to 90 density-independent pixels and decodes the drawable at a reduced
 * sample size through decodeSampledBitmapFromResource. It keeps each decoded bitmap in a map keyed
 * by position, so a cell shown again skips decoding. Item and item id are both just the position.
 */
package com.pelrinia.slidepuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.toon.puzzle.R;

import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Array order fixes the positions: index 0 through 11 map to grid cells and to the tag set on
     * each view.
     */
    private Integer[] mThumbIds = { R.drawable.pelrinia_0,R.drawable.pelrinia_1, R.drawable.pelrinia_2,
    		R.drawable.pelrinia_3, R.drawable.pelrinia_4, R.drawable.pelrinia_5,
    		R.drawable.pelrinia_6, R.drawable.pelrinia_7, R.drawable.pelrinia_8,
    		R.drawable.pelrinia_9, R.drawable.pelrinia_10, R.drawable.pelrinia_11,
    };

    public ImageAdapter(Context c) {
    	mContext = c;
        mMemCache = new HashMap<Integer, Bitmap>();

    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Holds one bitmap per position, filled on first display and kept for the adapter's lifetime,
     * so it never holds more than twelve entries.
     */
    private HashMap<Integer, Bitmap> mMemCache;
    
    /**
     * Returns 1 when the raw image fits the requested size; otherwise divides the shorter raw side
     * by the matching requested side and rounds. Example: raw 600x400 with 180x180 requested,
     * width is larger, so round(400/180) = 2.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }
    
    /**
     * Reads the same resource twice: the first pass only fills in dimensions, and the second
     * decodes pixels at the chosen sample size, so the full-size image is never decoded.
     */
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight) {

        System.out.println("Decode Sampled Bitmap from Resource");
    		// First decode with inJustDecodeBounds=true to check dimensions
             final BitmapFactory.Options options = new BitmapFactory.Options();
             options.inJustDecodeBounds = true;
             BitmapFactory.decodeResource(res, resId, options);


    		// Calculate inSampleSize
    		System.out.println("Sample from " + options.outWidth + "x" + options.outHeight +" to " + reqWidth + "x" + reqHeight);
    		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    		System.out.println("inSampleSize=" + options.inSampleSize);
    		
    		// Decode bitmap with inSampleSize set
    		options.inJustDecodeBounds = false;
    		return BitmapFactory.decodeResource(res, resId, options);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView photo;
		// Converts 90 dp to pixels; at density 1.5 both sides become 135.
		float scale = mContext.getResources().getDisplayMetrics().density;
		float image_height = 90 * scale;
		float image_width = 90 * scale;
		
        // Reuses a recycled view when one is passed in, so only the bitmap, layout and tag are
        // reset below.
        if (convertView == null) {
        	photo = new ImageView(mContext);
        } else {
        	photo = (ImageView) convertView;
        }
        
        Bitmap bitmap_photo;
        
        if(!mMemCache.containsKey(position)){
        	bitmap_photo = decodeSampledBitmapFromResource(mContext.getResources(), mThumbIds[position], (int) image_width,(int)image_height);
        	mMemCache.put(position, bitmap_photo);
        }
        
        photo.setImageBitmap(mMemCache.get(position));
        
        photo.setLayoutParams(new AbsListView.LayoutParams((int)image_width, (int)image_height));
        photo.setScaleType(ImageView.ScaleType.FIT_XY);

        // The tag carries the drawable resource id, so code holding the view can tell which image
        // it shows.
        photo.setTag(mThumbIds[position]);
        return photo;
    }
}
