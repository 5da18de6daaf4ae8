/*
 * Robolectric tests that drive Start into the album and the album into the pager viewer. They use
 * files placed in the external app folder with chosen modification times. setUp clears
 * FileProvider's cached roots and sets up Picasso's provider before any activity loads images.
 * openAlbum walks the permission request and the retry, so each test starts from an open
 * GalleryActivity. The assertions cover filtering to JPEG names, newest-first order, the empty
 * state, the banner ad container, and the viewer's share and delete paths.
 */
package com.qualetro.threedframemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.qualetro.threedframemaker.other.CacheFileNames;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** My album from Start, and the viewer from My album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Clears roots cached by an earlier test, so share URIs resolve against this test's
        // storage dirs.
        StartTest.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Attaches Picasso's provider at the authority built from the package name, before any
        // activity uses Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        folder = new File(Environment.getExternalStorageDirectory(), CacheFileNames.folderName);
        // Creating the folder up front lets the empty-album test run against an existing but empty
        // folder.
        folder.mkdirs();
    }

    /**
     * Creates an empty file. Only its name and modification time matter to the album's filter and
     * sort.
     */
    private File file(String name, long modified) throws IOException {
        File file = new File(folder, name);
        file.createNewFile();
        // The modification time sets the order: a file at 2000000 ms is listed before one at
        // 1000000 ms.
        file.setLastModified(modified);
        return file;
    }

    /**
     * The first click lacks storage permission, so Start only requests it with code 124. After the
     * grant, the second click starts the album, which is then built from the intent that click
     * started.
     */
    private GalleryActivity openAlbum() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.myalbum).performClick();
        assertEquals(124, shadowOf(start).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.findViewById(R.id.myalbum).performClick();
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    @Test
    public void albumListsTheJpegsNewestFirstAndOpensTheViewer() throws Exception {
        // b.jpeg is newer than a.jpg, and notes.txt is the newest of all. notes.txt is not a JPEG
        // and must be filtered out, so the count is 2 even with both .jpg and .jpeg extensions.
        File older = file("a.jpg", 1000000);
        File newer = file("b.jpeg", 2000000);
        file("notes.txt", 3000000);
        GalleryActivity album = openAlbum();
        GridView grid = (GridView) album.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: b.jpeg is at position 0 and a.jpg at position 1.
        assertEquals(Uri.fromFile(newer), grid.getAdapter().getItem(0));
        assertEquals(Uri.fromFile(older), grid.getAdapter().getItem(1));
        // The "no pictures" text is hidden whenever at least one picture is listed.
        assertEquals(View.GONE, album.findViewById(R.id.txt_nopics).getVisibility());
        // The album adds exactly one banner view into its container.
        assertEquals(1, ((RelativeLayout) album.findViewById(R.id.bannerAdContainer)).getChildCount());

        // Clicking position 1, the older file, opens the viewer and stores 1 in the static
        // selectedPosition.
        grid.performItemClick(null, 1, 1);
        assertEquals(SViewPager.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, GalleryActivity.selectedPosition);
        album.findViewById(R.id.btn_back).performClick();
        // The back button finishes the album.
        assertTrue(album.isFinishing());
    }

    @Test
    public void emptyAlbumShowsNoPictures() {
        // The folder exists but is empty, so the grid has no items and the "no pictures" text
        // shows.
        GalleryActivity album = openAlbum();
        assertEquals(0, ((GridView) album.findViewById(R.id.gallery_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.txt_nopics).getVisibility());
    }

    @Test
    public void viewerSharesAndDeletesTheShownPicture() throws Exception {
        File older = file("a.jpg", 1000000);
        File newer = file("b.jpg", 2000000);
        // c.png is newest and sub is a directory, and neither is listed. The viewer therefore
        // holds b.jpg at 0 and a.jpg at 1.
        file("c.png", 3000000);
        new File(folder, "sub").mkdir();
        // Set directly because the viewer is built without an intent and reads its start page from
        // this static field.
        GalleryActivity.selectedPosition = 1;
        SViewPager viewer = Robolectric.buildActivity(SViewPager.class).setup().get();
        // Runs posted main-looper work before reading the pager's position.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = (ViewPager2) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        viewer.findViewById(R.id.share).performClick();
        // Share sends a FileProvider URI for the page being shown, which is a.jpg.
        assertEquals(older.getName(), StartTest.sharedStream(viewer).getLastPathSegment());

        viewer.findViewById(R.id.delete).performClick();
        assertFalse(older.exists());
        // Deleting broadcasts a media scan for the removed file, so the first broadcast carries
        // its file URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(older), scan.getData());
        // The deleted page is removed from the adapter, leaving only b.jpg.
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());

        // The last picture goes, though the folder still holds other files: the viewer closes.
        viewer.findViewById(R.id.delete).performClick();
        assertFalse(newer.exists());
        assertEquals(0, pager.getAdapter().getItemCount());
        // With no pages left, the viewer finishes.
        assertTrue(viewer.isFinishing());
    }
}
