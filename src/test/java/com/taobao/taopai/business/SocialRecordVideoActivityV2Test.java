/*
 * Robolectric tests for the social recorder page. Before each test a recording image adapter is
 * put into the static TPAdapterInstance.mImageAdapter, and it is cleared after. The open helper
 * routes the link through TPControllerManager.nextTo and checks that the started intent resolves
 * to this activity. It then builds the page from that intent and idles the looper. The tests check
 * the page's entries and permission request, its handling of an OK result, the local media
 * pickers, the preview, the quit and clip-delete dialogs, and how camera errors are broadcast.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The social recorder (socialrecord.html): opened from its link through the recorder's router, it sets up the page from the link's parameters and drives the pages after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SocialRecordVideoActivityV2Test {

    /**
     * Each test appends its own query, which starts with '?', or an empty string.
     */
    private static final String LINK = "http://h5.m.taobao.com/taopai/socialrecord.html";

    /** The image hook of the recorder SDK, which nothing in the program fills; it records the URLs that the page shows. */
    private final List<String> shownUrls = new ArrayList<>();
    /**
     * Kept in step with shownUrls: the same index in both lists belongs to one setImage call,
     * which is how a URL is matched to the view that showed it.
     */
    private final List<ImageView> shownOn = new ArrayList<>();

    @Before
    public void imageHook() {
        // Only the three-argument setImage records anything and the other methods do nothing.
        // getImageBitmap returns a Single that never emits, so no bitmap load completes in these
        // tests.
        TPAdapterInstance.mImageAdapter = new ITPImageAdapter() {
            public void setImage(String path, ImageView imageView) { }
            public void setImage(ImageView imageView, String url, ImageOptions options) { shownOn.add(imageView); shownUrls.add(url); }
            public void setImageResource(ImageView imageView, int resource) { }
            public void setImageOptions(ImageView imageView, ImageOptions options) { }
            public void setImagePath(ImageView imageView, String path) { }
            public Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options) { return Single.never(); }
        };
    }

    @After
    public void noImageHook() {
        // The field is static, so leaving it set would carry this test's lists into later tests.
        TPAdapterInstance.mImageAdapter = null;
    }

    /** Opens the recorder the way the program does: TPControllerManager.nextTo with the link, from a page of the app. */
    private SocialRecordVideoActivityV2 open(String query) {
        // the start signs nobody in, and its logout closes the recorder pages then open
        BootTasks.awaitStart();
        // nextTo is called from a real activity so the intent it starts can be read back from that
        // activity's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The Bundle is empty, so the link's query is the only input. The test requires nextTo to
        // return true.
        assertTrue(TPControllerManager.getInstance(caller).nextTo(LINK + query, new Bundle()));
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Resolving through the package manager checks that the link's intent reaches this
        // activity through the manifest, not through a class the test sets.
        ResolveInfo target = caller.getPackageManager().resolveActivity(sent, 0);
        assertEquals(SocialRecordVideoActivityV2.class.getName(), target.activityInfo.name);
        // Robolectric does not launch the sent intent, so the page is built from a copy of it with
        // the resolved class set; the copy keeps the link data and extras.
        SocialRecordVideoActivityV2 page = Robolectric.buildActivity(SocialRecordVideoActivityV2.class,
                new Intent(sent).setClassName(caller, target.activityInfo.name)).setup().get();
        // Runs work the page posted during setup before any test inspects the page.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void opensFromItsLinkShowsItsEntriesAndAsksForCameraAndMicrophone() {
        // biz_scene=qnWeitao sets no switches, so the filter and music entries keep their visible
        // default.
        SocialRecordVideoActivityV2 page = open("?biz_scene=qnWeitao");

        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.taopai_recorder_filter_text).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_add_music).getVisibility());
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(page).getLastRequestedPermission();
        // The request is expected to use code 125 and to include both camera and microphone;
        // contains also allows other permissions in the same request.
        assertEquals(125, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void theLinksSwitchesHideTheFilterAndMusicEntries() {
        // Each of the two switches hides one entry.
        SocialRecordVideoActivityV2 page = open("?record_filter_off=1&record_music_off=1");

        assertEquals(View.GONE, page.findViewById(R.id.taopai_recorder_filter_text).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_add_music).getVisibility());
    }

    @Test
    public void theLinksItemShowsOnTheGoodsEntryAndGoesBackWithTheAnswer() {
        // Encoding keeps the URL's own colon and slashes inside a single query value.
        SocialRecordVideoActivityV2 page = open("?biz_scene=tbonion&item_id=702&item_pic_url="
                + Uri.encode("https://img.example.invalid/702.jpg"));

        // indexOf finds the first setImage call made on the goods image view. The URL at the same
        // index in shownUrls must be the decoded item_pic_url.
        int at = shownOn.indexOf((ImageView) page.findViewById(R.id.taopai_social_goods_imageview));
        assertTrue(at >= 0);
        assertEquals("https://img.example.invalid/702.jpg", shownUrls.get(at));

        // the page after it answers OK: the recorder passes the answer back with the goods and closes
        page.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("published", true));
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("published", false));
        assertTrue(shadow.getResultIntent().getStringExtra("taopai_select_goods").contains("702.jpg"));
    }

    @Test
    public void addingLocalMediaOpensTheAlbumForPhotosAndThePickerForVideos() {
        SocialRecordVideoActivityV2 photo = open("?media_type=photo&photo_max=12");
        // With media_type=photo, the add-local button opens the image gallery link with its params
        // under pissaro_taopai_param.
        photo.findViewById(R.id.v_add_local_video).performClick();
        Intent album = Shadows.shadowOf(photo).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/taopai/image_gallery.html", album.getDataString());
        assertNotNull(album.getSerializableExtra("pissaro_taopai_param"));
        // the album lets at most nine photos be picked, whatever the link asks
        assertEquals(9, Pissarro.instance().getConfig().getMaxSelectCount());

        // A second recorder in the same test; each call to open builds its own caller and page.
        SocialRecordVideoActivityV2 video = open("?media_type=video");
        video.findViewById(R.id.v_add_local_video).performClick();
        Intent picker = Shadows.shadowOf(video).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/taopai/select.html", picker.getDataString());
        // The video picker is told it came from the record page, and it gets the params under
        // taopai_enter_param rather than the album's key.
        assertTrue(picker.getBooleanExtra("from_record_page", false));
        assertNotNull(picker.getSerializableExtra("taopai_enter_param"));
    }

    @Test
    public void previewOpensTheLivePreviewForAnAnswer() {
        SocialRecordVideoActivityV2 page = open("?media_type=video");
        // Unlike the pickers, the preview is started for a result, so
        // getNextStartedActivityForResult is read to get its request code.
        page.findViewById(R.id.taopai_recorder_preview).performClick();

        ShadowActivity.IntentForResult preview = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals("http://h5.m.taobao.com/taopai/live_preview.html", preview.intent.getDataString());
        // The expected request code is 257. HIDE_DELETE_BUTTON is true, the case in which the live
        // preview tests expect back to return every clip.
        assertEquals(257, preview.requestCode);
        assertTrue(preview.intent.getBooleanExtra("HIDE_DELETE_BUTTON", false));
    }

    @Test
    public void backAsksBeforeQuittingAndConfirmingClosesThePage() {
        SocialRecordVideoActivityV2 page = open("?media_type=photo");
        // onKeyDown must return true, consuming back, rather than letting the page finish at once.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Idled so that a dialog shown from posted work is in place before the latest dialog is
        // read.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.taopai_recorder_dlg_record_quit_image_message),
                Shadows.shadowOf(dialog).getMessage().toString());
        assertFalse(page.isFinishing());
        // The page is finishing only after the positive button is clicked and the looper idled
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        // a page of the onion business asks with its own message
        SocialRecordVideoActivityV2 onion = open("?biz_scene=tbonion&media_type=photo");
        // getLatestAlertDialog returns the newest dialog, so the first page's older dialog does
        // not affect this check.
        onion.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(onion.getString(R.string.taopai_social_record_quit_message),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theLastClipIsDeletedOnlyWhenTheQuestionIsConfirmed() {
        SocialRecordVideoActivityV2 page = open("?media_type=video");
        // The clip manager is driven directly. A clip is started, one frame is reported at 3000,
        // and then the manager is paused, after which one clip is expected to be counted.
        page.mClipManager.onRecordStarted("clip1.mp4", 1f);
        page.mClipManager.onRecordFrame(3000);
        page.mClipManager.onRecordPaused();
        assertEquals(1, page.mClipManager.getClipCount());

        page.findViewById(R.id.taopai_recorder_video_delete_last_clip_cb).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.taopai_delete_last_clip_query), Shadows.shadowOf(question).getMessage().toString());
        // Declining keeps the count at 1.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.mClipManager.getClipCount());

        // A second click asks again, and the newest dialog is read afresh.
        page.findViewById(R.id.taopai_recorder_video_delete_last_clip_cb).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the confirmed question removes the clip, taking the count from 1 to 0.
        assertEquals(0, page.mClipManager.getClipCount());
    }

    @Test
    public void aCameraErrorIsBroadcastAsAPermissionOrAnUnknownError() {
        // An empty query opens the recorder with the bare link.
        SocialRecordVideoActivityV2 page = open("");
        List<Integer> types = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a broadcast without the type extra and would fail the list
                // comparison below.
                types.add(intent.getIntExtra(SocialRecordVideoActivityV2.TYPE_OPEN_CAMERA_ERROR_TYPE, -1));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(page);
        // Registered on the page's local action and removed in finally, so the receiver does not
        // outlive the test.
        broadcasts.registerReceiver(receiver, new IntentFilter(SocialRecordVideoActivityV2.BROADCAST_ACTION_OPEN_CAMERA_ERROR));
        try {
            // The first error, whose message mentions permission, is expected to map to
            // PERMISSION_DISABLE. The other two, one of them with no message at all, are expected
            // to map to UNKNOWN.
            page.onError(null, 1, new RuntimeException("camera permission denied"));
            page.onError(null, 2, new RuntimeException("camera in use"));
            page.onError(null, 3, new RuntimeException());
            // LocalBroadcastManager delivers sendBroadcast through the main looper, so idling
            // before unregistering lets all three broadcasts reach the receiver.
            ShadowLooper.idleMainLooper();
        } finally {
            broadcasts.unregisterReceiver(receiver);
        }
        // One type per onError call, compared in call order.
        assertEquals(Arrays.asList(SocialRecordVideoActivityV2.TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE,
                SocialRecordVideoActivityV2.TYPE_OPEN_CAMERA_ERROR_UNKNOWN,
                SocialRecordVideoActivityV2.TYPE_OPEN_CAMERA_ERROR_UNKNOWN), types);
    }
}
