/*
 * Builds an editing screen from four horizontal lists whose taps change one shared square layout:
 * the frame image, the background color, the text font and the text color. Frames and fonts are
 * listed from asset folders. Background and text colors both come from one string-array resource.
 * Saving first checks the storage permission and then runs either at once or when the permission
 * result arrives. It renders the square into a JPEG in external storage and starts Save with that
 * file's URI as the intent data.
 */
package com.qualetro.threedframemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.adapter.ColorAdapter;
import com.qualetro.threedframemaker.adapter.FontAdapter;
import com.qualetro.threedframemaker.adapter.StickerAdapter;
import com.qualetro.threedframemaker.adapter.ThumbnailAdapter;
import com.qualetro.threedframemaker.bitmap.BitmapLoader;
import com.qualetro.threedframemaker.other.CacheFileNames;
import com.qualetro.threedframemaker.other.CustomSquareFrameLayout;
import com.qualetro.threedframemaker.other.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts a frame, a background color and a text on the cropped photo that Start passes as the
 * intent's data, and saves the square as a JPEG into the app's folder.
 */
public class Edit extends PermissionActivity {

    /**
     * Sent with the permission request and matched in onRequestPermissionsResult, so that only
     * this request's result resumes a save.
     */
    private static final int WRITE_STORAGE_REQUEST_CODE = 101;

    /**
     * The square holds the photo, the frame and the text. saveImage renders it whole, so its
     * laid-out size becomes the saved picture's size.
     */
    CustomSquareFrameLayout square;
    ImageView frameView;
    EditText textView;

    /**
     * Prefixes each asset name with its folder: "a.png" in "frames" becomes "frames/a.png".
     * BitmapLoader and Typeface.createFromAsset can then open the result directly. A folder that
     * can't be listed gives an empty array, so the list is empty instead of the screen crashing.
     */
    private String[] listAssets(String folder) {
        try {
            String[] names = getAssets().list(folder);
            for (int i = 0; i < names.length; i++)
                names[i] = folder + "/" + names[i];
            return names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Every list scrolls sideways. Each call binds one RecyclerView from the layout to its
     * adapter.
     */
    private void setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        square = (CustomSquareFrameLayout) findViewById(R.id.square);
        frameView = (ImageView) findViewById(R.id.frame);
        textView = (EditText) findViewById(R.id.text_on_photo);
        ImageView photoView = (ImageView) findViewById(R.id.photo);
        // The intent's data must be a file URI. If it is missing, getData() is null and onCreate
        // throws. The path is decoded capped at 1440 x 1440, the same cap the frames use.
        photoView.setImageBitmap(BitmapLoader.loadBitmap(this, new int[]{1440, 1440}, getIntent().getData().getPath()));
        // One array feeds both the background list and the text color list, so position n is the
        // same color in both.
        String[] colors = getResources().getStringArray(R.array.colors);

        ThumbnailAdapter frameAdapter = new ThumbnailAdapter(listAssets("frames"), this);
        frameAdapter.setThumbnailClickListener(new ThumbnailAdapter.ThumbnailClickListener() {
            @Override
            public void onThumbnailClick(View v, String t) {
                // t is an asset path built by listAssets, so BitmapLoader falls through to the
                // asset branch.
                frameView.setImageBitmap(BitmapLoader.loadBitmap(Edit.this, new int[]{1440, 1440}, t));
            }
        });
        setupList(R.id.rv_frames, frameAdapter);

        // Background items are 64 dp, converted to pixels for this display's density.
        StickerAdapter backgroundAdapter = new StickerAdapter(colors, this, DensityUtils.dpToPx(this, 64f));
        backgroundAdapter.setStickerClickListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(View v, String c) {
                // Color.parseColor throws IllegalArgumentException on an unparsable string, so
                // every entry in R.array.colors must be a valid color string.
                square.setBackgroundColor(Color.parseColor(c));
            }
        });
        setupList(R.id.rv_backgrounds, backgroundAdapter);

        FontAdapter fontAdapter = new FontAdapter(listAssets("fonts"), this);
        fontAdapter.setFontClickListener(new FontAdapter.FontClickListener() {
            @Override
            public void onFontClick(View v, String f) {
                // Each tap loads the typeface from assets again; the result is not cached.
                textView.setTypeface(Typeface.createFromAsset(getAssets(), f));
            }
        });
        setupList(R.id.rv_fonts, fontAdapter);

        ColorAdapter colorAdapter = new ColorAdapter(colors, this);
        colorAdapter.setColorClickListener(new ColorAdapter.ColorClickListener() {
            @Override
            public void onColorClick(View v, String c) {
                textView.setTextColor(Color.parseColor(c));
            }
        });
        setupList(R.id.rv_colors, colorAdapter);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
    }

    private void saveTask() {
        // If the permission is already granted, the image is saved at once. Otherwise the request
        // goes out, possibly after a rationale, and the save resumes only in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            saveImage();
        else
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.permission_write_storage_rationale), WRITE_STORAGE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code saves. A denial, or an empty result array as after an
        // interrupted request, leaves the edit unsaved.
        if (requestCode == WRITE_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            saveImage();
    }

    /**
     * Draws the square into a bitmap and writes it into the app's folder, then opens Save on it.
     */
    private void saveImage() {
        Bitmap bitmap = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        // Hides the EditText cursor so it isn't drawn into the picture. The cursor is turned back
        // on right after drawing.
        textView.setCursorVisible(false);
        square.draw(new Canvas(bitmap));
        textView.setCursorVisible(true);
        File folder = new File(Environment.getExternalStorageDirectory(), CacheFileNames.folderName);
        // Creates the folder on first use. When the folder already exists, mkdirs returns false
        // and the result is ignored.
        folder.mkdirs();
        // Names come from the current time in milliseconds, for example IMG_12345.jpg.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95. The stream is closed by try-with-resources even when writing
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, Save is not opened.
            return;
        }
        // Save receives the written file as a file URI in its intent data.
        Intent intent = new Intent(this, Save.class);
        intent.setData(Uri.fromFile(file));
        startActivity(intent);
    }
}
