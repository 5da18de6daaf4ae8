/*
 * Pages full screen through the same JPEG images as GalleryActivity, newest first, and lets the
 * user share or delete the one shown. The starting page comes from
 * GalleryActivity.selectedPosition. After that, currentPosition follows page changes and drives
 * sharing, deleting and reloading. SliderAdapter reads the images field on every call, so
 * reloadImages and refreshImages build a new list, assign it and notify the adapter, finishing the
 * activity when no image is left. onResume refreshes the list and returns to currentPosition, so
 * files changed while the screen was away show up.
 */
package com.qualetro.threedframemaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;
import com.qualetro.threedframemaker.other.CacheFileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SViewPager extends FragmentActivity {

    ViewPager2 pager;
    List<Uri> images;
    SliderAdapter adapter;
    /**
     * Index of the page on screen, kept current by the page change callback set in onCreate.
     */
    int currentPosition;
    String[] imageExtensions = {"jpg", "jpeg", "JPG", "JPEG"};

    private boolean deleteImage(Uri uri) {
        // The URI's path is used as a file path, which fits the file URIs that addImage builds
        // with Uri.fromFile.
        File file = new File(uri.getPath());
        if (file.exists()) {
            boolean flag = file.delete();
            // The media scan broadcast is sent whether or not the delete succeeded. The method
            // returns the result of delete, or false when the file no longer exists.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            return flag;
        }
        return false;
    }

    /**
     * Like GalleryActivity, this takes only the JPEG files, so the pages follow the grid's order. It
     * keeps the current page if it is still in range, else it moves to page 0. For example, with 5
     * images on page 4, deleting one leaves a last index of 3, so the pager goes to page 0.
     */
    private void reloadImages() {
        HashMap<Long, Uri> uriHashMap = new HashMap<>();
        if (images != null) {
            images.clear();
        }
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + CacheFileNames.folderName);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                int count = files.length;
                // finish() only schedules closing, so the method keeps going; with an empty
                // folder, the empty-map branch below also runs and finishes.
                if (count == 0) {
                    finish();
                }
                if (count > 0) {
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            GalleryActivity.addImage(uriHashMap, file, imageExtensions);
                        }
                    }
                }
            }
        }
        // A missing folder, or one holding no JPEG, ends here: the pager empties and the activity
        // closes.
        if (uriHashMap.size() == 0) {
            images.clear();
            adapter.notifyDataSetChanged();
            finish();
            return;
        }
        ArrayList<Long> keys = new ArrayList<>(uriHashMap.keySet());
        Collections.sort(keys);
        int size = keys.size();
        ArrayList<Uri> imageUris = new ArrayList<>();
        while (--size >= 0) {
            imageUris.add(uriHashMap.get(keys.get(size)));
        }
        // Assigning a new list is enough for the pager, because SliderAdapter reads the images
        // field on each call instead of holding its own copy.
        images = imageUris;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (images.size() > 0) {
            int lastIndex = images.size() - 1;
            if (lastIndex >= currentPosition) {
                pager.setCurrentItem(currentPosition);
                return;
            }
        }
        if (images.size() > 0) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Rebuilds images the same way as reloadImages but leaves the page alone; onResume then moves
     * the pager to currentPosition.
     */
    private void refreshImages() {
        HashMap<Long, Uri> uriHashMap = new HashMap<>();
        if (images != null) {
            images.clear();
        }
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + CacheFileNames.folderName);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                int count = files.length;
                if (count == 0) {
                    finish();
                }
                if (count > 0) {
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            GalleryActivity.addImage(uriHashMap, file, imageExtensions);
                        }
                    }
                }
            }
        }
        if (uriHashMap.size() == 0) {
            images.clear();
            adapter.notifyDataSetChanged();
            finish();
            return;
        }
        ArrayList<Long> keys = new ArrayList<>(uriHashMap.keySet());
        Collections.sort(keys);
        int size = keys.size();
        ArrayList<Uri> imageUris = new ArrayList<>();
        while (--size >= 0) {
            imageUris.add(uriHashMap.get(keys.get(size)));
        }
        images = imageUris;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        pager = (ViewPager2) findViewById(R.id.pager);
        // Only the index is taken over here. The list starts empty and is filled by refreshImages
        // in onResume, which runs after onCreate.
        currentPosition = GalleryActivity.selectedPosition;
        images = new ArrayList<>();
        adapter = new SliderAdapter();
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the file name is kept from the URI string. The shared file is rebuilt
                // inside the app folder and handed out as a content URI through FileProvider, with
                // the authority in R.string.provider, rather than as a file URI.
                File file = new File(images.get(currentPosition).toString());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getString(R.string.provider), new File(Environment.getExternalStorageDirectory() + File.separator + CacheFileNames.folderName, file.getName())));
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share images to.."));
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown only when the file was deleted.
                boolean deleted = deleteImage(images.get(currentPosition));
                // reloadImages runs even when the delete fails, so the pages match the folder
                // either way; it may finish the activity if nothing is left.
                reloadImages();
                if (deleted) {
                    Toast.makeText(getApplicationContext(), "Image Deleted", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshImages();
        adapter.notifyDataSetChanged();
        // After refreshImages the list is complete, so the pager can return to the page saved in
        // currentPosition.
        pager.setCurrentItem(currentPosition);
    }

    /**
     * Binds one ImageView page per entry in images and loads each with Picasso; getItemCount reads
     * the current size of the outer list.
     */
    private class SliderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSliderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage((SliderViewHolder) holder, position);
        }

        public void bindImage(SliderViewHolder holder, int position) {
            Picasso.get().load(images.get(position)).into(holder.image);
        }

        public SliderViewHolder createSliderViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with the parent but not attached, because RecyclerView adds it
            // itself.
            View v = getLayoutInflater().inflate(R.layout.slider_item, parent, false);
            return new SliderViewHolder(v);
        }

        public class SliderViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            public SliderViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }
}
