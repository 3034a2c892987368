/*
 * Robolectric tests of the launcher's gallery flow over a fake media provider. setUp fills an
 * in-memory images table, registers MediaProvider under the media authority, grants the storage
 * permission, launches the launcher and opens the insta gallery. The tests then click through the
 * album list and the photo grid and read the adapters and started intents. They also check
 * recreation, an unknown Uri and the back button.
 */
package com.prirovik.instasquare.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.common.util.FileUtils;
import com.prirovik.insta.pipcollage.MainActivity;
import com.prirovik.insta.pipcollage.R;
import com.prirovik.instasquare.EditorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album list, photo grid, editor start and back walk of the launcher, over a media store made
 * by the test: bucket 11 "Camera" with two images, bucket 22 "Screenshots" with three.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> paths = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The device's media store for the test, over an in-memory table.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; setUp assigns a fresh database
         * before registering it.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single-image Uri, such as the table Uri plus /5, has four path segments (external,
            // images, media, id), so the query is narrowed to that _id; the table Uri has three
            // segments and passes the caller's selection through.
            if (uri.getPathSegments().size() == 4) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            // Projection, selection and sort go straight to SQLite, so the MediaStore column names
            // must match the table's columns.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update do nothing and report no change.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // SQLiteDatabase.create(null) gives an in-memory database, so each test starts from an
        // empty table.
        MediaProvider.db = SQLiteDatabase.create(null);
        // The column names match the MediaStore constants the app queries: _id, bucket_id,
        // bucket_display_name, _data and date_added.
        MediaProvider.db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, "
                + "bucket_display_name TEXT, _data TEXT, date_added INTEGER)");
        // Rows get _id 1 to 5 in insertion order. Files 0 and 1 go to bucket 11 and files 2 to 4
        // to bucket 22. date_added runs from 1000 to 1004, so a later file is newer.
        for (int i = 0; i < 5; i++) {
            File file = folder.newFile("photo" + i + ".png");
            paths.add(file.getPath());
            ContentValues values = new ContentValues();
            values.put("bucket_id", i < 2 ? 11 : 22);
            values.put("bucket_display_name", i < 2 ? "Camera" : "Screenshots");
            values.put("_data", file.getPath());
            values.put("date_added", 1000 + i);
            MediaProvider.db.insert("images", null, values);
        }
        // The media authority makes MediaStore's content Uris resolve to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Granted before launch so the launcher does not stop to ask for storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // hideFragment runs first and the insta button then opens the gallery; idling lets its
        // fragment transaction finish.
        activity.hideFragment();
        activity.findViewById(R.id.button_insta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AbsListView list(int id) {
        return activity.findViewById(id);
    }

    private void openScreenshots() {
        // Position 1 is the Screenshots album, the second bucket met in the table.
        list(R.id.gallery_album_list_view).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void instaListsOneAlbumPerBucket() {
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        ListView albums = (ListView) list(R.id.gallery_album_list_view);
        // Five rows in two buckets give two album rows.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Camera", ((TextView) albums.getAdapter().getView(0, null, albums)).getText().toString());
        assertEquals("Screenshots", ((TextView) albums.getAdapter().getView(1, null, albums)).getText().toString());
    }

    @Test
    public void albumOpensItsPhotosNewestFirst() {
        openScreenshots();
        assertTrue(activity.currentFragment instanceof GalleryFragment);
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.gallery_top_text_view)).getText().toString());
        GalleryFragment gallery = (GalleryFragment) activity.currentFragment;
        assertEquals(3, list(R.id.gallery_grid).getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Screenshots holds ids 3, 4 and 5, and newest first gives 5, 4, 3, so index i holds
            // id 5 - i.
            assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(5 - i)),
                    gallery.imageUris.get(i));
        }
    }

    @Test
    public void rotatedGridKeepsItsAlbum() {
        openScreenshots();
        // recreate destroys and rebuilds the activity as a configuration change does; the restored
        // grid fragment must keep its Uris and its title.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                assertEquals(3, ((GalleryFragment) fragment).imageUris.size());
                assertEquals("Screenshots", ((TextView) fragment.getView().findViewById(R.id.gallery_top_text_view)).getText().toString());
                return;
            }
        }
        fail("no photo grid after rotation");
    }

    @Test
    public void photoOpensEditorWithItsPath() {
        openScreenshots();
        // Grid position 0 is the newest image, id 5, whose _data is file 4's path.
        list(R.id.gallery_grid).performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(paths.get(4), started.getStringExtra("photoPath"));
        // Opening the editor hides the gallery container.
        assertEquals(View.GONE, activity.fragmentContainer.getVisibility());
    }

    @Test
    public void unknownPhotoShowsBrokenImageToast() throws Exception {
        // No row has id 99, so the content query finds nothing and FileUtils.getPath throws; the
        // screen is expected to show the broken-image toast and start nothing.
        activity.openEditor(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99"));
        assertEquals(activity.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A file Uri skips the provider and returns the file's own path.
        assertEquals(paths.get(0), FileUtils.getInstance().getPath(activity, Uri.fromFile(new File(paths.get(0)))));
    }

    @Test
    public void backWalksFromGridToAlbumsToLauncherToHome() {
        openScreenshots();
        // Back from the grid returns to the album list, which still shows both albums.
        activity.findViewById(R.id.gallery_button_back).performClick();
        assertTrue(activity.currentFragment instanceof AlbumFragment);
        assertEquals(2, list(R.id.gallery_album_list_view).getAdapter().getCount());

        // Back from the album list hides the gallery and shows the launcher buttons.
        activity.findViewById(R.id.gallery_album_button_back).performClick();
        assertEquals(View.GONE, activity.fragmentContainer.getVisibility());
        assertTrue(activity.findViewById(R.id.button_insta).isShown());

        // With the launcher showing, back is expected to start a MAIN intent in the HOME category.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
