/*
 * Backs the picker with Album, a content provider registered under the media authority so that
 * media-store queries reach it. The tests then drive the page through its permission request and
 * its background scan. The static video field decides what the album holds: null gives an empty
 * cursor, and a file gives one row with its path, 30000 ms, 720 and 1280. Both tests poll the main
 * looper until the scan's result shows on screen. Tapping the first listed video starts the clip
 * page for a result, with the picked VideoInfo list as an extra.
 */
package com.taobao.taopai.business.record.videopicker;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The video picker (select.html) opened by the recorder: asks for the album, lists its videos, and a tapped video goes to the clip page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoPickerActivityTest {

    /**
     * The tip the picker shows when its scan finds no matching video, compared character for
     * character.
     */
    private static final String NO_VIDEOS = "亲，您的相册没有符合要求的视频哦~";

    /**
     * Album.query reads this field, so each test sets it before open() for the provider to see it.
     */
    private static File video;

    /** The device's media store, holding one 30-second video. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow needs exactly one value per column in the projection, so this row fits a
            // four-column query asking for path, duration, width and height in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (video != null) {
                cursor.addRow(new Object[] {video.getPath(), 30000L, 720, 1280});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    private static VideoPickerActivity open() {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        // Registering under the media authority makes media-store queries resolve to Album for the
        // rest of the test.
        Robolectric.buildContentProvider(Album.class).create(media);
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/select.html"))
                .setClass(recorder, VideoPickerActivity.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html")));
        return Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times, 20 ms apart, and idles the main looper each round so the scan's
     * posted update reaches the grid. That is about 2 s before the final assertion reports a wrong
     * count.
     */
    private static void waitForTheScan(VideoPickerActivity page, int videos) throws InterruptedException {
        RecyclerView grid = page.findViewById(R.id.gv_taopai_video_picker_videos);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != videos; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(videos, grid.getAdapter().getItemCount());
    }

    @Test
    public void asksForTheAlbumAndAnEmptyAlbumSaysSo() throws Exception {
        video = null;
        VideoPickerActivity page = open();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        // The picker asks with request code 125, and the result below is sent back with the same
        // code.
        assertEquals(125, request.requestCode);

        // Granting on the application before the callback means later permission checks pass, as
        // they would after the user agrees.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        page.onRequestPermissionsResult(125, request.requestedPermissions, granted);
        TextView tip = page.findViewById(R.id.tv_taopai_video_picker_video_tip);
        // Uses the same polling as waitForTheScan, but waits on the tip text instead of the grid's
        // item count.
        for (int i = 0; i < 100 && !NO_VIDEOS.contentEquals(tip.getText()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(NO_VIDEOS, tip.getText().toString());
    }

    @Test
    public void aTappedVideoGoesToTheClipPage() throws Exception {
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        // Writes a small real file so the listed path points at something on disk.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // The permissions are granted before open(), so the page can scan the album without
        // waiting for a permission result.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoPickerActivity page = open();
        waitForTheScan(page, 1);

        // Position 0 is the only listed video. The clip page must be started for a result with
        // request code 110.
        page.itemclicked(0);
        ShadowActivity.IntentForResult clip = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Uri.parse("http://h5.m.taobao.com/taopai/clip.html"), clip.intent.getData());
        assertEquals(110, clip.requestCode);
        List<VideoInfo> picked = (List<VideoInfo>) clip.intent.getSerializableExtra("taopai_clip_local_video_info");
        assertEquals(video.getPath(), picked.get(0).getPath());
        // The duration comes from the provider's row (30000 ms), not from the 16-byte file.
        assertEquals(30000L, picked.get(0).getDuration());
    }
}
