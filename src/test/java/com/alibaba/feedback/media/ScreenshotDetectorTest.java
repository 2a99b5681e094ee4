/*
 * Sets up a media store provider under the "media" authority whose query returns one row, the
 * image last given to add, and counts its queries. add() replaces that row, notifies a change on
 * the external images URI, and drives the main looper until the detector has queried and reported
 * as many times as expected. The test starts the detector, adds a camera photo and then a
 * screenshot, and expects only the screenshot's content URI in the listener's list.
 */
package com.alibaba.feedback.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The screenshot watch of the feedback button: of the images added while it runs, screenshots alone are reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ScreenshotDetectorTest {

    /**
     * The row that query returns; volatile so the test's write is seen by whichever thread runs
     * query.
     */
    private static volatile Object[] newest;
    /**
     * add() compares this count before and after a change to tell that the detector has reacted.
     */
    private static final AtomicInteger queries = new AtomicInteger();

    /** The device's media store, whose newest image is the row in newest. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns and the seven values of
            // newest by position. MatrixCursor rejects a row whose length differs from the column
            // count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(newest);
            // Counted after the cursor is built, so add() stops waiting only once the row is
            // ready.
            queries.incrementAndGet();
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Adds the image to the store and waits until the detector has looked at it. */
    private static void add(long id, String file, List<String> reported, int expected) throws InterruptedException {
        // The whole row is replaced before the change is notified, so the next query sees only
        // this image.
        newest = new Object[] {id, file, 1024L, 1080, 2400, "image/jpeg", System.currentTimeMillis()};
        int before = queries.get();
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Polls up to 100 rounds of 20 ms, about two seconds, until the query count has moved and
        // at least expected reports exist. With expected 0, as for the photo, only the query is
        // waited for.
        for (int i = 0; i < 100 && (queries.get() == before || reported.size() < expected); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Ten more rounds, about 200 ms, give a late report time to arrive, so a reported photo
        // would show before the next add.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aCameraPhotoIsNotReportedAndAScreenshotIs() throws Exception {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        // "media" is MediaStore's authority, so the detector's queries on MediaStore URIs reach
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(media);
        List<String> reported = new ArrayList<>();
        ScreenshotDetector detector = ScreenshotDetector.getInstance(RuntimeEnvironment.getApplication());
        detector.setListener(reported::add);
        detector.start();

        // The photo sits in the camera folder, and 0 reports are expected after it.
        add(31, "/storage/emulated/0/DCIM/Camera/IMG_20240301_101500.jpg", reported, 0);
        add(32, "/storage/emulated/0/Pictures/Screenshots/Screenshot_20240301-101510.jpg", reported, 1);
        detector.stop();
        // Only id 32 appears, as a URI under external images built from the row's id.
        assertEquals("[content://media/external/images/media/32]", reported.toString());
    }
}
