/*
 * Home screen that lets the user take a photo, pick one from the gallery, open an album screen or
 * visit a store page. Each of the three image actions checks its permission set through
 * EasyPermissions; if any are missing it requests them under its own code, and the matching
 * @AfterPermissionGranted method runs again once they are granted. Camera and gallery results come
 * back to onActivityResult, which turns either into a File and hands it to UCrop; the crop result
 * then starts Edit with the cropped image's Uri. Back opens a confirmation dialog that sends the
 * user home and ends the process.
 */
package com.qualetro.threedframemaker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.qualetro.threedframemaker.ads.NativeAdLoader;
import com.qualetro.threedframemaker.other.CacheFileNames;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Start extends Activity implements EasyPermissions.RationaleCallbacks , EasyPermissions.PermissionCallbacks {
    /**
     * Used by galleryTask and viewTask; both entries must be granted for hasStoragePermission to
     * return true.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Used by cameraTask, which needs write access along with the camera.
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * UCrop.start reports back under UCrop.REQUEST_CROP. It must differ from 111, 222 and the
     * permission codes, because onActivityResult branches only on this number.
     */
    int cropRequestCode = UCrop.REQUEST_CROP;
    /**
     * Set by createTempImageFile to the absolute path of the most recent temp file.
     */
    String tempPath;
    /**
     * cameraFile is the capture target handed to the camera app; selectedFile is whichever file
     * was last passed to startCrop.
     */
    File cameraFile = null, selectedFile;

    private UCrop applyMaxSize(UCrop uCrop) {
        // Keeps the source aspect ratio and caps both result dimensions at 1440 pixels, so a 4000
        // by 3000 photo comes out no larger than 1440 by 1080.
        return uCrop.useSourceImageAspectRatio().withMaxResultSize(1440, 1440);
    }

    private File createTempImageFile() throws IOException {
        // Creates a uniquely named temp*.png file in the app's external Pictures directory; the
        // camera writes into it through the Uri built in openCamera.
        File image = File.createTempFile(
                "temp",  /* prefix */
                ".png",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        tempPath = image.getAbsolutePath();
        return image;
    }

    private void handleCropResult(Intent result) {
        // This is the output Uri given in startCrop; when none comes back, no editor is opened.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Intent intent = new Intent(this, Edit.class);
            intent.setData(resultUri);
            startActivity(intent);
        }
    }

    private void startCrop(File fileFrom) {
        // The crop output always goes to the same cache file name, so each new crop replaces the
        // previous result.
        UCrop uCrop = UCrop.of(Uri.fromFile(fileFrom), Uri.fromFile(new File(getCacheDir(), CacheFileNames.CROPPED_IMAGE_NAME)));
        uCrop = applyMaxSize(uCrop);
        uCrop = applyCompressFormat(uCrop);
        // The result arrives in onActivityResult under UCrop.REQUEST_CROP and is matched through
        // cropRequestCode.
        uCrop.start(Start.this);
    }

    private UCrop applyCompressFormat(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return uCrop.withOptions(options);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Proceeds only when some installed app can handle the capture intent; otherwise the tap
        // does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                cameraFile = createTempImageFile();
            } catch (IOException e) {

            }
            if (cameraFile != null) {
                // Wraps the file in a FileProvider content Uri under the authority from
                // R.string.provider, because the camera app writes to it from another process.
                Uri photoURI = FileProvider.getUriForFile(this, getResources().getString(R.string.provider), cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 111 is how onActivityResult recognizes the camera result.
                startActivityForResult(intent, 111);
            }
        }
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, cameraPermissions);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, storagePermissions);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app settings dialog; an ordinary denial leaves the
        // screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * After a grant under code 123, EasyPermissions calls this method again, and this time it
     * opens the camera.
     */
    @AfterPermissionGranted(123)
    public void cameraTask() {
        if (hasCameraPermission())
            openCamera();
        else
            EasyPermissions.requestPermissions(
                    this,
                    "Camera Premission is required to Take Photo.",
                    123,
                    cameraPermissions);
    }

    @AfterPermissionGranted(222)
    public void galleryTask() {
        // The pick intent and the permission request both use 222; they arrive through separate
        // callbacks, onActivityResult and onRequestPermissionsResult, so the two uses do not
        // clash.
        if (hasStoragePermission()) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);
        } else
            EasyPermissions.requestPermissions(this, "Storage Permission is Required to Select Image.",
                    222,
                    storagePermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results from any request are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                // The camera writes into the file it was given rather than returning data, so the
                // file's readability is the success check.
                if (cameraFile != null && cameraFile.canRead()) {
                    selectedFile = cameraFile;
                    startCrop(selectedFile);
                }

            } else if (requestCode == 222) {
                // The chosen image's Uri is resolved to a File by FileUtils; any failure there is
                // printed and no crop starts.
                Uri selectedImage = intent.getData();
                try {
                    selectedFile = FileUtils.getFileFromUri(this, selectedImage);
                    startCrop(selectedFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == cropRequestCode) {
                // Last step of the flow: a successful crop leads to Edit.
                handleCropResult(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fills the nativeView container with an ad loaded by NativeAdLoader.
        new NativeAdLoader(this).loadNativeAd((RelativeLayout) findViewById(R.id.nativeView));

        findViewById(R.id.ivcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraTask();
            }
        });
        findViewById(R.id.ivgallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTask();
            }
        });

        findViewById(R.id.myalbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewTask();
            }
        });


        findViewById(R.id.ivmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store developer page whose id comes from R.string.moreappsaccout.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.moreappsaccout)));
                startActivity(intent1);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions triggers onPermissionsGranted or onPermissionsDenied and
        // re-invokes the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Code 124 makes this run again after a grant, and it then opens GalleryActivity.
     */
    @AfterPermissionGranted(124)
    public void viewTask() {
        if (hasStoragePermission())
            startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
        else
            EasyPermissions.requestPermissions(this, "Storage Permission is Required to View Photos.",
                    124,
                    storagePermissions);
    }

    private void showExitDialog() {
        // Any exception from building or showing the dialog is caught and dropped, and in that
        // case back does nothing.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Start.this);
            alertDialogBuilder.setTitle("Exit !!!");
            // Not cancelable, so only Yes or No closes it; No has no listener and just dismisses.
            alertDialogBuilder
                    .setMessage("Do you want to Exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Brings the home screen forward, then kills this process so the app
                            // ends instead of staying in the back stack.
                            startActivity(intent);
                            Process.killProcess(Process.myPid());
                        }
                    })
                    .setNegativeButton("No", null);

            alertDialogBuilder.show();
        } catch (Exception exc) {
        }
    }
}
