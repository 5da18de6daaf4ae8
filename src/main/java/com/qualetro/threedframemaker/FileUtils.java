/*
 * Turns a content URI, such as a gallery pick, into a plain file in the cache dir so that later
 * steps can work with a file path.
 */
package com.qualetro.threedframemaker;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the content at uri into a file in the cache dir, which each pick replaces.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        // The name is fixed, so each call overwrites the previous copy. A caller must be done with
        // one copy before making the next.
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks, writing only the bytes actually read, until read returns -1
            // at end of stream.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        return file;
    }
}
