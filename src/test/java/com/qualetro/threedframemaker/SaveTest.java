/*
 * Opens Save three times on the same file URI to check that the prompt dialog appears only on the
 * third opening. The third instance is then checked for the photo, toolbar title and color, one ad
 * view, sharing through FileProvider, and the home button finishing it.
 */
package com.qualetro.threedframemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualetro.threedframemaker.other.CacheFileNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Save, opened with the URI of a photo saved into the app's folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    @Test
    public void showsThePhotoPromptsOnTheThirdOpeningAndSharesIt() throws Exception {
        // Clears cached FileProvider roots so that the share URI resolves against this test's
        // storage.
        StartTest.forgetFileProviderRoots();
        File folder = new File(Environment.getExternalStorageDirectory(), CacheFileNames.folderName);
        folder.mkdirs();
        File photo = new File(folder, "IMG_1.jpg");
        // A small 50 x 50 JPEG is enough; the test only needs Save to decode and show it.
        Files.write(photo.toPath(), StartTest.jpeg(50, 50));
        Intent intent = new Intent().setData(Uri.fromFile(photo));

        // The first two openings count toward the prompt without showing it. The count lives
        // outside any one activity instance, because each opening here is a new instance.
        Robolectric.buildActivity(Save.class, intent).setup();
        Robolectric.buildActivity(Save.class, intent).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Save save = Robolectric.buildActivity(Save.class, intent).setup().get();
        // The third opening shows the prompt.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertNotNull(((ImageView) save.findViewById(R.id.ivsharephoto)).getDrawable());
        assertEquals(save.getString(R.string.savephoto), ((TextView) save.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(ContextCompat.getColor(save, R.color.appcolor),
                ((ColorDrawable) save.findViewById(R.id.toolbar).getBackground()).getColor());
        // Exactly one ad view is added into native1.
        assertEquals(1, ((RelativeLayout) save.findViewById(R.id.native1)).getChildCount());

        save.findViewById(R.id.ivsharemore).performClick();
        // Sharing wraps a FileProvider URI for the same file in a chooser.
        assertEquals(photo.getName(), StartTest.sharedStream(save).getLastPathSegment());

        shadowOf(save).clickMenuItem(android.R.id.home);
        // The toolbar's home item finishes Save.
        assertTrue(save.isFinishing());
    }
}
