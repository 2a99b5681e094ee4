/*
 * Builds two AliyunVideoViews, each given an H.265 resource and an H.264 resource whose URLs carry
 * the view's name. With HEVC support forced on, the test takes the player's global backup-url
 * callback out of a static field and calls it with the second view's H.265 URL. It expects the
 * second view's H.264 URL back, the second view switched with degrade_backup_url "1", and the
 * first view still on H.265 with "0". The forced HEVC flag is a static and is put back in finally.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.utils.VideoResourcePickV2Util;
import com.aliyun.player.AliPlayerGlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The Aliyun player view: an H.265 video with an H.264 backup, and the player's switch to the backup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliyunVideoViewTest {

    /**
     * Fills only the definition and the URL of the resource.
     */
    private static DoveVideoResource resource(String definition, String url) {
        DoveVideoResource resource = new DoveVideoResource();
        resource.definition = definition;
        resource.video_url = url;
        return resource;
    }

    /**
     * Gives the view init params, then its two resources in the order H.265 then H.264.
     */
    private static AliyunVideoView load(String name) {
        DoveVideoInfo info = new DoveVideoInfo();
        info.resources = Arrays.asList(resource("hd_265", "https://cdn.example/" + name + ".h265.mp4"),
                resource("hd", "https://cdn.example/" + name + ".h264.mp4"));
        AliyunVideoView view = new AliyunVideoView(RuntimeEnvironment.getApplication());
        view.init(new DoveVideoViewInitParams());
        view.setVideoResource(info);
        return view;
    }

    @Test
    public void theViewWhosePlayerSwitchesToTheBackupReportsTheBackup() {
        // The device decodes HEVC, so each view plays the H.265 stream with the H.264 one as backup.
        Boolean before = ReflectionHelpers.getStaticField(VideoResourcePickV2Util.class, "isSupportHevc");
        // The flag is set before either view loads, so both make their stream choice with HEVC on.
        ReflectionHelpers.setStaticField(VideoResourcePickV2Util.class, "isSupportHevc", true);
        try {
            AliyunVideoView first = load("first");
            AliyunVideoView second = load("second");
            // The callback is one static field shared by all views, so it has to map a URL back to
            // the view that plays it.
            AliPlayerGlobalSettings.OnGetBackupUrlCallback callback =
                    ReflectionHelpers.getStaticField(AliPlayerGlobalSettings.class, "sBackupUrlCallback");

            // Both views are loaded, so a callback that mixed them up would return the first
            // view's backup or leave the wrong view switched.
            String backup = callback.getBackupUrlCallback(0, 0, "https://cdn.example/second.h265.mp4");

            assertEquals("https://cdn.example/second.h264.mp4", backup);
            assertEquals(backup, second.getMediaUrl());
            assertEquals("1", second.getExtraInfo().get("degrade_backup_url"));
            assertEquals("https://cdn.example/first.h265.mp4", first.getMediaUrl());
            // The first view was not asked about, so it keeps its H.265 URL and reports no
            // degrade.
            assertEquals("0", first.getExtraInfo().get("degrade_backup_url"));
        } finally {
            ReflectionHelpers.setStaticField(VideoResourcePickV2Util.class, "isSupportHevc", before);
        }
    }
}
