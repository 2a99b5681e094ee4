/*
 * Robolectric tests for the video editor, reached through the publish page. The helper builds a
 * one-clip project and opens the publish page with that session and with params from a record
 * query. It clicks the page's filter edit entry, checks the link of the started intent, and builds
 * the editor from that intent with the class set. The tests check the tab count and selected tab
 * for different params. They also check that next, with storage and media read permissions
 * granted, starts the merge link with a project id and the params.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The video editor (videoedit.html): opened from a publish page's edit entry it shows that entry's tab among the tabs the params allow; next goes on to the merge page with the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TPEditVideoActivityTest {

    /** The publish page of a one-clip recording taps its filter entry; the editor opens from the intent it sends. */
    private static TPEditVideoActivity openFromThePublishPagesFilterEntry(String recordQuery) {
        DefaultProject recording = new DefaultProject(null);
        // The single clip is added, given a path and appended to the project. Unlike the live
        // preview clips, it gets no raw index.
        VideoTrack clip = ProjectCompat.addVideoTrack(recording);
        ProjectCompat.setPath(clip, "/sdcard/clip0.mp4");
        ProjectCompat.appendVideoTrack(recording, clip);
        Activity merge = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets the caller's queued work finish before the publish page opens.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent publishIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/uploadmanager.html"))
                .setClass(merge, ShareMainNewActivity.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?" + recordQuery)));
        // The editor's intent is the one the publish page sends, so the session reaches the editor
        // only if the publish page passes it on.
        recording.writeSessionData(publishIntent);
        ShareMainNewActivity publish = Robolectric.buildActivity(ShareMainNewActivity.class, publishIntent).setup().get();

        publish.findViewById(R.id.share_to_edit_filter).performClick();
        Intent editIntent = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(Uri.parse("http://h5.m.taobao.com/taopai/videoedit.html"), editIntent.getData());
        // setClass fixes the component so Robolectric can build the editor from the intent as it
        // was sent.
        return Robolectric.buildActivity(TPEditVideoActivity.class, editIntent.setClass(publish, TPEditVideoActivity.class)).setup().get();
    }

    @Test
    public void nextInTheDetailSceneGoesToTheMergePageWithTheSession() {
        // The test name calls this query the detail scene. Storage and media read permissions are
        // granted first, so the click runs with them already held.
        TPEditVideoActivity editor = openFromThePublishPagesFilterEntry("biz_scene=qnWeitao&icbu_scene=2&return_page=edit");
        Shadows.shadowOf(editor).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.img_goto_next).performClick();

        Intent merge = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Uri.parse("http://h5.m.taobao.com/taopai/merge_video.html"), merge.getData());
        // The project id is checked only for presence; its value is not fixed.
        assertNotNull(merge.getStringExtra("taopai-project-id"));
        assertTrue(merge.getSerializableExtra("taopai_enter_param") instanceof TaopaiParams);
    }

    private static String selectedTab(TPEditVideoActivity editor) {
        TabLayout tabs = editor.findViewById(R.id.tab_layout);
        // The selected tab is compared by its label, so the tests match it against the filter
        // tab's string resource.
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void opensOnTheFilterTabOfAllSixTabs() {
        TPEditVideoActivity editor = openFromThePublishPagesFilterEntry("biz_scene=qnWeitao");
        assertFalse(editor.isFinishing());
        // biz_scene=qnWeitao with no switches gives all six tabs.
        assertEquals(6, ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(editor.getString(R.string.tp_edit_filter), selectedTab(editor));
    }

    @Test
    public void paramsSwitchingCutAndMusicOffDropTheirTabs() {
        TPEditVideoActivity editor = openFromThePublishPagesFilterEntry("biz_scene=qnWeitao&edit_cut_off=1&forbid_music_entry=1");
        TabLayout tabs = editor.findViewById(R.id.tab_layout);
        // edit_cut_off=1 and forbid_music_entry=1 each drop one tab, so six minus two leaves four;
        // the filter tab stays selected.
        assertEquals(4, tabs.getTabCount());
        assertEquals(editor.getString(R.string.tp_edit_filter), selectedTab(editor));
    }
}
