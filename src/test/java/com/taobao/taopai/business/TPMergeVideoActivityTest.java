package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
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

/** The export page (merge_video.html), opened by the editor's next step with the session: the export fails on the engine stand-in, the page shows the export error and stays, and back ends the export and the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TPMergeVideoActivityTest {

    /** A one-clip recording goes from the publish page to the editor, whose next step sends the intent that opens this page. */
    private static Intent mergeIntentOfTheEditor() {
        // the start signs nobody in, and its logout closes the taopai pages then open
        BootTasks.awaitStart();
        DefaultProject recording = new DefaultProject(null);
        VideoTrack clip = ProjectCompat.addVideoTrack(recording);
        ProjectCompat.setPath(clip, "/sdcard/clip0.mp4");
        ProjectCompat.appendVideoTrack(recording, clip);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent publishIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/uploadmanager.html"))
                .setClass(caller, ShareMainNewActivity.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=qnWeitao&return_page=edit")));
        recording.writeSessionData(publishIntent);
        ShareMainNewActivity publish = Robolectric.buildActivity(ShareMainNewActivity.class, publishIntent).setup().get();
        publish.findViewById(R.id.share_to_edit_filter).performClick();
        Intent editIntent = Shadows.shadowOf(publish).getNextStartedActivity();
        TPEditVideoActivity editor = Robolectric.buildActivity(TPEditVideoActivity.class, editIntent.setClass(publish, TPEditVideoActivity.class)).setup().get();
        Shadows.shadowOf(editor).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.img_goto_next).performClick();
        Intent merge = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Uri.parse("http://h5.m.taobao.com/taopai/merge_video.html"), merge.getData());
        return merge.setClass(editor, TPMergeVideoActivity.class);
    }

    @Test
    public void showsTheExportErrorAndGoesBack() throws Exception {
        TPMergeVideoActivity merge = Robolectric.buildActivity(TPMergeVideoActivity.class, mergeIntentOfTheEditor()).setup().get();
        TextView tipsView = merge.findViewById(R.id.tp_merge_tips);
        // the exporter fails on its own thread
        LocalGateway.await(() -> tipsView.getText().length() > 0);

        assertFalse(merge.isFinishing());
        String tips = tipsView.getText().toString();
        assertTrue(tips, tips.startsWith(merge.getString(R.string.taopai_export_error_with_code)));
        assertNull(Shadows.shadowOf(merge).getNextStartedActivity());

        merge.findViewById(R.id.tp_merge_back).performClick();
        assertTrue(merge.isFinishing());
    }
}
