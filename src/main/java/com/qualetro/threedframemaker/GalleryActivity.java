/*
 * Shows a grid of the JPEG images in the app's folder on external storage, newest first, and opens
 * SViewPager on the tapped one. loadImages scans the folder into a map keyed by modification time
 * and turns it into a list, which ThumbnailAdapter shows with Picasso. onCreate and onResume both
 * rebuild the list and the adapter, so changes made on other screens appear on return. addImage is
 * shared with SViewPager, so both screens take and order files the same way.
 */
package com.qualetro.threedframemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.qualetro.threedframemaker.ads.NativeAdLoader;
import com.qualetro.threedframemaker.other.CacheFileNames;
import com.qualetro.threedframemaker.other.CustomSquareFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends Activity {

    /**
     * SViewPager's onCreate reads selectedPosition to pick its starting page; both fields are
     * written on each grid tap.
     */
    public static Uri selectedUri;
    public static int selectedPosition;
    RelativeLayout bannerContainer;
    SharedPreferences prefs;
    private GridView gridView;
    private List<Uri> images;
    private ThumbnailAdapter adapter;
    private int dialogHeight = 800;
    private int dialogWidth = 600;
    /**
     * These are matched against the end of the absolute path with endsWith, so only these four
     * spellings count: a name ending in Jpg is skipped.
     */
    String[] imageExtensions = {"jpg", "jpeg", "JPG", "JPEG"};
    AdView adView;
    /**
     * Limits the full-screen ad in loadImages to one showing per activity instance, even though
     * onResume calls loadImages again.
     */
    boolean adShown = false;

    private String getImageFolderPath() {
        try {
            // The folder is the external storage root plus CacheFileNames.folderName; SViewPager
            // builds the same path to list and share files.
            return Environment.getExternalStorageDirectory() + File.separator + CacheFileNames.folderName;
        } catch (Exception ep) {
            return Environment.getExternalStorageDirectory() + File.separator + CacheFileNames.folderName;
        }
    }

    /**
     * Adds the file under its lastModified if its name ends with one of the extensions. A
     * timestamp that is already taken moves to the next free millisecond, so both files appear.
     */
    static void addImage(HashMap<Long, Uri> uriHashMap, File file, String[] extensions) {
        for (String ext : extensions) {
            // A name ending in jpeg does not also end in jpg, so each file matches at most one
            // extension and is put at most once.
            if (file.getAbsolutePath().endsWith(ext)) {
                long modified = file.lastModified();
                // Example: two files both modified at 1000 are put under 1000 and 1001, and a
                // third file at 1000 goes to 1002.
                while (uriHashMap.containsKey(modified)) {
                    modified++;
                }
                uriHashMap.put(modified, Uri.fromFile(file));
            }
        }
    }

    // Returns the folder's images, newest first.
    private List<Uri> loadImages(String folderPath) {
        // Keyed by lastModified, as addImage puts them.
        HashMap<Long, Uri> uriHashMap = new HashMap<>();
        File folder = new File(folderPath);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                // Any entry counts here, including subdirectories and non-JPEG files, so the ad
                // can show even when the grid ends up empty.
                if (!adShown) {
                    ((App) getApplication()).adManager.showAd();
                    adShown = true;
                }
            }
            if (files != null) {
                int count = files.length;
                if (count > 0) {
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            addImage(uriHashMap, file, imageExtensions);
                        }
                    }
                }
            }
        }
        // txt_nopics shows when nothing is found, and hides otherwise.
        if (uriHashMap.size() == 0) {
            findViewById(R.id.txt_nopics).setVisibility(View.VISIBLE);
            return new ArrayList<Uri>();
        } else {
            findViewById(R.id.txt_nopics).setVisibility(View.GONE);
        }
        // Sorting the times in ascending order and walking from the end gives newest first. For
        // example, keys 300, 100 and 200 sort to 100, 200, 300, and the list then holds the URIs
        // for 300, 200 and 100.
        ArrayList<Long> keys = new ArrayList<>(uriHashMap.keySet());
        Collections.sort(keys);
        int size = keys.size();
        ArrayList<Uri> imageUris = new ArrayList<>();
        while (--size >= 0) {
            imageUris.add(uriHashMap.get(keys.get(size)));
        }
        return imageUris;
    }

    private void showPreview(int position) {
        final Uri imageUri = images.get(position);
        final Dialog dialog = new Dialog(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_galllery);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        bannerContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        new NativeAdLoader(GalleryActivity.this).loadAd(bannerContainer);
        gridView = (GridView) findViewById(R.id.gallery_grid);
        images = loadImages(getImageFolderPath());
        adapter = new ThumbnailAdapter(GalleryActivity.this, images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPreview(position);
                // selectedPosition is set in this handler, before SViewPager is created, so its
                // onCreate finds the tapped index.
                selectedPosition = position;
                startActivity(new Intent(getApplicationContext(), SViewPager.class));
                selectedUri = images.get(position);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog size is 90% of the screen: a 1080 by 2340 display gives 972 by 2106.
        dialogWidth = (int) (displayMetrics.widthPixels * 0.9);
        dialogHeight = (int) (displayMetrics.heightPixels * 0.9);
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here replaces both the list and the adapter, so images deleted in SViewPager
        // are gone from the grid when it returns.
        images = loadImages(getImageFolderPath());
        adapter = new ThumbnailAdapter(GalleryActivity.this, images);
        gridView.setAdapter(adapter);
    }

    /**
     * Caches the two views of one grid cell so a recycled cell skips findViewById; uri records
     * which image the cell last showed.
     */
    class ThumbnailHolder {

        Uri uri;
        CustomSquareFrameLayout root;
        ImageView thumbnail;

        public ThumbnailHolder(View root) {
            this.root = (CustomSquareFrameLayout) root.findViewById(R.id.root);
            this.thumbnail = (ImageView) root.findViewById(R.id.thumbnail_image);
        }
    }

    public class ThumbnailAdapter extends ArrayAdapter<Uri> {

        Context context;

        public ThumbnailAdapter(Context context, List<Uri> list) {
            super(context, 0, list);

            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and tagged with its holder, while a recycled cell reuses the
            // holder from its tag. In both cases Picasso loads the image for the new position into
            // it.
            ThumbnailHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, null);
                holder = new ThumbnailHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThumbnailHolder) convertView.getTag();
            }

            Uri uri = getItem(position);
            Picasso.get().load(uri.toString()).into(holder.thumbnail);
            holder.uri = uri;

            return convertView;
        }
    }
}
