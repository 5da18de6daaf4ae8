/*
 * Loads bitmaps capped to a maximum size by running BitmapFactory twice over the same Options. The
 * first pass reads only the bounds. The second pass decodes the pixels at a power-of-two sample
 * size chosen from those bounds.
 */
package com.qualetro.threedframemaker.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the picture at path, a file path or else an asset path, sampled down by powers of
     * two until it fits maxSize[0] x maxSize[1]. Returns null if it can't be read.
     */
    public static Bitmap loadBitmap(Context context, int[] maxSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, path, options);
        // Worked example with a 4000 x 3000 image and a 1440 cap: sample 1 gives 4000 > 1440, so
        // it becomes 2; 2000 > 1440, so it becomes 4; 1000 x 750 fits, so the sample stays 4. The
        // division is integer division.
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxSize[0] || options.outHeight / options.inSampleSize > maxSize[1])
            options.inSampleSize *= 2;
        // The pixel pass must reuse the computed inSampleSize, so this flag is switched off on the
        // same Options object.
        options.inJustDecodeBounds = false;
        return decode(context, path, options);
    }

    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) {
        // A path that exists as a file is decoded from disk. Anything else is treated as an asset
        // path.
        if (new File(path).exists())
            return BitmapFactory.decodeFile(path, options);
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
