/*
 * Shows a just-saved image and lets the user share it, and asks for a rating on the third and
 * sixth save. onCreate increments a save counter in private preferences and reads the toolbar
 * colors and title from extras under uCrop's keys, then styles the toolbar. It also loads a native
 * ad and a preview, and queries the apps that can receive the image. The image path comes from the
 * data URI of the calling intent, which must be set. Sharing goes through FileProvider and the
 * system chooser.
 */
package com.qualetro.threedframemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qualetro.threedframemaker.ads.NativeAdLoader;
import com.qualetro.threedframemaker.bitmap.BitmapLoader;
import com.qualetro.threedframemaker.other.CacheFileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Save extends AppCompatActivity {

    private List<ResolveInfo> shareActivities;
    private List<String> shareAppNames;
    private List<ResolveInfo> shareCandidates;
    private String imagePath;
    private int toolbarColor;
    private int toolbarIconColor;
    private String toolbarTitle;

    @SuppressLint({"PrivateResource"})
    private void readIntentExtras(Intent intent) {
        // Each color extra falls back to an app color resource when absent, and an empty or
        // missing title falls back to R.string.savephoto.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.appcolor));
        toolbarIconColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : this.getResources().getString(R.string.savephoto);
        // setupToolbar reads the three fields just set, so it must run after them.
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarIconColor);

        TextView toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTextColor(toolbarIconColor);
        toolbarTitleView.setText(toolbarTitle);
        // The title typeface is built from the asset path in CacheFileNames.fontPath on each call.
        toolbarTitleView.setTypeface(Typeface.createFromAsset(getAssets(), CacheFileNames.fontPath));

        // mutate() gives this screen its own drawable state, so the color filter does not tint
        // other uses of the same cross icon.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backIcon.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's own title is hidden because the title is drawn in toolbar_title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        SharedPreferences preferences = getSharedPreferences("APP_PREFS", Activity.MODE_PRIVATE);
        final int count = preferences.getInt("SAVE_COUNT", 0);
        // commit() writes synchronously, so the read below sees the new count. A first save stores
        // 1, and the third stores 3 and shows the dialog.
        preferences.edit().putInt("SAVE_COUNT", count + 1).commit();
        int update = preferences.getInt("SAVE_COUNT", 0);
        // Ask for a rating on the third and sixth save.
        if (update == 3) {
            new AlertDialog.Builder(this).setTitle("Rate App !").setMessage("If You Like 3D Photo Maker,\nRate this App").setPositiveButton("Rate App",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this package's page through a market: URI, which a store app
                            // handles.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                            startActivity(i);
                        }
                    }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else if (update == 6) {
            new AlertDialog.Builder(this).setTitle("Rate App !").setMessage("If You Like 3D Photo Maker,\nRate this App").setPositiveButton("Rate App",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                            startActivity(i);
                        }
                    }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }

        final Intent calledIntent = getIntent();
        readIntentExtras(calledIntent);
        final RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.native1);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadAd(nativeAdContainer);
        // This light Roboto face is used only for the More label below.
        final Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        ImageView photoView = (ImageView) findViewById(R.id.ivsharephoto);
        // getData() must not be null; only its path is used, made absolute.
        imagePath = new File(calledIntent.getData().getPath()).getAbsolutePath();
        // The preview is loaded by BitmapLoader with a target size of 720 by 720.
        photoView.setImageBitmap(BitmapLoader.loadBitmap(Save.this, new int[]{720, 720}, imagePath));
        PackageManager packageManager = getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.provider), new File(imagePath)));
        // Lists the activities that can receive an image send for this file; the two lists below
        // start empty.
        shareActivities = packageManager.queryIntentActivities(shareIntent, 0);
        shareAppNames = new ArrayList<>();
        shareCandidates = new ArrayList<>();
        ImageView ivmore = (ImageView) findViewById(R.id.ivsharemore);
        TextView tvmore = (TextView) findViewById(R.id.tvsharemore);
        tvmore.setTypeface(fontRegular);
        ivmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building the URI or starting the chooser is caught and
                // ignored, so the tap then does nothing.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            Save.this, "com.qualetro.threedframemaker.provider", new File(imagePath)));
                    Intent chooser = Intent.createChooser(sendIntent, "Share");
                    startActivity(chooser);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's navigation icon, the cross set in setupToolbar, and
        // it acts as back; the event still goes on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
