/*
 * Robolectric tests for Start's entry points: camera capture into a FileProvider URI, a gallery
 * pick copied to a file, the uCrop step and its capped JPEG, the more-apps link, the exit dialog,
 * and the settings dialog after a permanent denial. The static helpers here are shared with the
 * other tests: they clear FileProvider's root cache, pull the shared stream out of a chooser, and
 * write a solid-color JPEG. Each test builds a fresh Start after clearing the cache. The
 * permission flows click once to get the request, grant, and click again.
 */
package com.qualetro.threedframemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.qualetro.threedframemaker.other.CacheFileNames;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Start: camera, gallery, crop, more apps, exit and the permission settings dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private Application app;
    private Start start;

    /** FileProvider keeps its roots across tests in one sandbox, where each test has its own storage dirs. */
    static void forgetFileProviderRoots() throws Exception {
        // Reflects into FileProvider's private static sCache map. Clearing it makes the next URI
        // lookup read roots from this test's storage dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The FileProvider URI in the share chooser that the activity started last. */
    static Uri sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM holds
        // the shared URI.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must match the provider string resource.
        assertEquals(activity.getString(R.string.provider), stream.getAuthority());
        return stream;
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        start = Robolectric.buildActivity(Start.class).setup().get();
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Checks that the started activity is uCrop with its request code, and returns the input URI
     * it was given.
     */
    private Uri cropSource(ShadowActivity.IntentForResult crop) {
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    /**
     * A uniform-color JPEG at quality 90. Callers need only valid JPEG bytes of a known size.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void cameraAsksForPermissionsThenCapturesIntoAFileAndCropsIt() {
        // A capture result with no file behind it, as after the process was recreated, crops nothing.
        start.onActivityResult(111, Activity.RESULT_OK, null);
        assertNull(shadowOf(start).getNextStartedActivityForResult());

        // Without permissions, the first click only requests CAMERA and WRITE_EXTERNAL_STORAGE
        // with code 123.
        start.findViewById(R.id.ivcamera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so Start finds a camera to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        start.findViewById(R.id.ivcamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(111, capture.requestCode);
        // The capture target is a content URI from the app's FileProvider, not a file URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(app.getString(R.string.provider), output.getAuthority());

        // The camera result carries no data intent. Start must crop the file it created itself,
        // which is what the crop source below checks.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File file = new File(cropSource(shadowOf(start).getNextStartedActivityForResult()).getPath());
        assertEquals(output.getLastPathSegment(), file.getName());
        // The created file has the output URI's last path segment as its name and lives in a
        // Pictures directory.
        assertTrue(file.getParent().endsWith("Pictures"));
    }

    @Test
    public void galleryPickIsCopiedToAFileAndCropped() throws Exception {
        start.findViewById(R.id.ivgallery).performClick();
        // Gallery permissions are requested with code 222, and the pick is started with the same
        // code.
        assertEquals(222, shadowOf(start).getLastRequestedPermission().requestCode);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.findViewById(R.id.ivgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        byte[] picture = jpeg(40, 30);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Serves these bytes when Start opens the picked content URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File file = new File(cropSource(shadowOf(start).getNextStartedActivityForResult()).getPath());
        // The crop source is a byte-for-byte copy of the picked content.
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cropWritesACappedJpegAndOpensEdit() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.findViewById(R.id.ivgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // A 2000 x 1500 picture, a 4:3 ratio larger than the 1440 cap.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(2000, 1500)));
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(start).getNextStartedActivityForResult().intent;

        // Runs the real uCrop activity on the intent Start built.
        ActivityController<UCropActivity> crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup();
        // Gives the crop screen a second of looper time to load the image before cropping.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(crop.get()).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // Cropping finishes asynchronously. The loop polls up to 200 times, each with a 50 ms
        // sleep and 100 ms of looper time, for about 10 s of real sleep, until the activity
        // finishes.
        for (int i = 0; i < 200 && !crop.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        Intent result = shadowOf(crop.get()).getResultIntent();
        File cropped = new File(app.getCacheDir(), CacheFileNames.CROPPED_IMAGE_NAME);
        assertEquals(Uri.fromFile(cropped), UCrop.getOutput(result));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // The intent caps the width at 1440 and the crop keeps 4:3, so width * 3 equals height *
        // 4; for example, 1440 x 1080 gives 4320 on both sides.
        assertEquals(1440, cropIntent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertTrue(bounds.outWidth <= 1440);
        assertEquals(bounds.outWidth * 3, bounds.outHeight * 4);

        // Returning the crop result to Start opens Edit with the cropped file's URI.
        shadowOf(start).receiveResult(cropIntent, Activity.RESULT_OK, result);
        Intent edit = shadowOf(start).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(cropped), edit.getData());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        start.findViewById(R.id.ivmore).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page's id query parameter is the account string resource.
        assertEquals(app.getString(R.string.moreappsaccout), intent.getData().getQueryParameter("id"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back shows an exit dialog; its negative button just dismisses it.
        start.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leaves by starting the home screen.
        assertTrue(shadowOf(start).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void onlyAPermissionDeniedForGoodShowsTheSettingsDialog() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both permissions may still show a rationale, so they are not denied for good and no
        // settings screen opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        start.onRequestPermissionsResult(123, permissions, denied);
        assertNull(shadowOf(start).getNextStartedActivity());

        // With CAMERA no longer showing a rationale, it counts as permanently denied. The same
        // result now starts the EasyPermissions settings dialog holder.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        start.onRequestPermissionsResult(123, permissions, denied);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
