/*
 * Robolectric tests with native graphics. They open Edit on a 300 x 300 red JPEG written where the
 * crop output goes, tap rows in the four lists and save. The helpers find a row's view holder, tap
 * it and drain the main looper, and read the top-left pixel of a row's background to detect the
 * orange highlight. The save test decodes the written JPEG and samples a corner pixel and an inner
 * edge pixel. The permission test walks the plain request, the rationale dialog, dismissal through
 * the lifecycle, and a late grant.
 */
package com.qualetro.threedframemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualetro.threedframemaker.other.CacheFileNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Edit, as Start opens it with the cropped picture, joins the four adapters and saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    /**
     * The highlight color, compared against the first pixel of a row's background bitmap.
     */
    private static final int ORANGE = Color.rgb(255, 152, 0);

    private Application app;
    /**
     * Kept so the permission test can pause, stop, start and resume the same activity.
     */
    private ActivityController<Edit> controller;
    private Edit edit;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File cropped = new File(app.getCacheDir(), CacheFileNames.CROPPED_IMAGE_NAME);
        // 300 x 300 is under the 1440 cap, so Edit shows the photo at full size.
        Files.write(cropped.toPath(), StartTest.jpeg(300, 300));
        controller = Robolectric.buildActivity(Edit.class, new Intent().setData(Uri.fromFile(cropped))).setup();
        edit = controller.get();
        folder = new File(Environment.getExternalStorageDirectory(), CacheFileNames.folderName);
        // Lets the RecyclerViews lay out their rows before tests look them up.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so an
        // off-screen position makes this line throw.
        return ((RecyclerView) edit.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int list, int position) {
        row(list, position).performClick();
        idle();
    }

    private int background(int list, int position) {
        // Row backgrounds are BitmapDrawables, so pixel (0,0) of the bitmap shows the row's fill
        // color.
        return ((BitmapDrawable) row(list, position).findViewById(R.id.rel).getBackground()).getBitmap().getPixel(0, 0);
    }

    private Uri savedUri() {
        // The next started activity must be Save; its data is the saved file's URI.
        Intent save = shadowOf(edit).getNextStartedActivity();
        assertEquals(Save.class.getName(), save.getComponent().getClassName());
        return save.getData();
    }

    @Test
    public void framedPhotoWithTextIsSavedAsJpegAndOpensSave() throws Exception {
        assertNotNull(((ImageView) edit.findViewById(R.id.photo)).getDrawable());
        String[] colors = app.getResources().getStringArray(R.array.colors);
        EditText text = (EditText) edit.findViewById(R.id.text_on_photo);
        // Taps frame 2, background 3, font 1 and text color 4. Both color lists read
        // R.array.colors, so colors[3] and colors[4] are the expected values.
        tap(R.id.rv_frames, 2);
        tap(R.id.rv_backgrounds, 3);
        tap(R.id.rv_fonts, 1);
        tap(R.id.rv_colors, 4);
        text.setText("Hello");
        assertEquals(Color.parseColor(colors[3]), ((ColorDrawable) edit.findViewById(R.id.square).getBackground()).getColor());
        assertEquals(Color.parseColor(colors[4]), text.getCurrentTextColor());
        assertNotNull(text.getTypeface());

        // Granting before the click makes saveTask save at once, with no request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.btn_save).performClick();
        File saved = new File(savedUri().getPath());
        // The file lands directly in the app folder under external storage.
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture has the square's width, and CustomSquareFrameLayout makes its height equal
        // to that width.
        assertEquals(edit.findViewById(R.id.square).getWidth(), picture.getWidth());
        assertEquals(picture.getWidth(), picture.getHeight());
        // Pixel (3,3) lies on the frame. The thresholds allow for JPEG loss instead of testing an
        // exact color.
        int corner = picture.getPixel(3, 3);
        assertTrue("red frame: " + Integer.toHexString(corner), Color.red(corner) > 180 && Color.green(corner) < 100);
        // Pixel (20, middle height) lies inside the frame's edge, where the tapped background
        // color shows.
        int ring = picture.getPixel(20, picture.getHeight() / 2);
        assertTrue("green background: " + Integer.toHexString(ring), Color.green(ring) > 150 && Color.red(ring) < 100);
    }

    @Test
    public void tappedFontAndFrameRowsAreHighlighted() {
        // The same check runs for the font list and the frame list: only the tapped row turns
        // orange, and row 0 stays un-highlighted.
        for (int list : new int[]{R.id.rv_fonts, R.id.rv_frames}) {
            assertTrue(background(list, 0) != ORANGE);
            tap(list, 1);
            assertEquals(ORANGE, background(list, 1));
            assertTrue(background(list, 0) != ORANGE);
        }
        // A font row's tag is its asset path with the folder prefix from listAssets.
        assertEquals("fonts/Roboto-Light.ttf", row(R.id.rv_fonts, 1).getTag());
    }

    @Test
    public void saveAsksForStorageFirstWithTheRationaleWhenWarranted() {
        // With no permission and no rationale flag, the system request goes out with no dialog.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // With the rationale flag set, the next click shows an AlertDialog before requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        edit.findViewById(R.id.btn_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Stopping the activity must dismiss the dialog.
        controller.pause().stop();
        assertFalse(dialog.isShowing());
        controller.start().resume();
        // The folder may be missing or exist empty; either way nothing was saved before the grant.
        assertFalse(folder.exists() && folder.list().length > 0);

        // Reuses the request code Edit actually sent, so the grant below matches its check.
        int requestCode = shadowOf(edit).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant by hand as the system would. Edit then saves and starts Save.
        edit.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(savedUri().getPath()).isFile());
    }
}
