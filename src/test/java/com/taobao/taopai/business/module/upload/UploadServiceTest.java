/*
 * Runs the upload service with a shadowed UploaderCreator whose manager finishes each task inside
 * uploadAsync. For each task it records the biz type and path, reports 60 percent, then succeeds
 * with a result whose biz result is JSON only for .mp4 files. The tests start the service with an
 * action and extras, then read the broadcasts the application received. A full start uploads the
 * video, then the cover, and ends with a completion broadcast. A missing bizcode or a different
 * action leads to no upload and no broadcast. A video result that fails to parse leads to an error
 * broadcast and no completion.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.UploaderCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The publish upload service: uploads the video and its cover, then broadcasts the progress and the file id and cover url. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadServiceTest.ShadowUploaderCreator.class)
public class UploadServiceTest {

    /**
     * These fields are static because the shadow's static get() builds the manager that uses them.
     * clear() resets both after each test, so recorded uploads and a broken biz result don't carry
     * into the next test.
     */
    static final List<String> uploaded = new ArrayList<>();
    static String videoBizResult = "{\"mediaCloudFileId\":\"vid-42\"}";

    /** The upload engine: each file uploads at once, the video answering its media-cloud id. */
    @Implements(UploaderCreator.class)
    public static class ShadowUploaderCreator {
        @Implementation
        public static IUploaderManager get() {
            return new IUploaderManager() {
                @Override
                public void uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
                    // Each entry is bizType:path, and the list keeps the order in which the
                    // service submitted the uploads.
                    uploaded.add(task.getBizType() + ":" + task.getFilePath());
                    listener.onProgress(task, 60);
                    // Only an .mp4 path gets videoBizResult. The .jpg cover answers null, and each
                    // file gets a fixed url under the same prefix.
                    final boolean video = task.getFilePath().endsWith(".mp4");
                    listener.onSuccess(task, new ITaskResult() {
                        @Override
                        public String getBizResult() {
                            return video ? videoBizResult : null;
                        }

                        @Override
                        public String getFileUrl() {
                            return "https://cdn.example/" + (video ? "v.mp4" : "cover.jpg");
                        }
                    });
                }
            };
        }
    }

    @After
    public void clear() {
        uploaded.clear();
        videoBizResult = "{\"mediaCloudFileId\":\"vid-42\"}";
    }

    private List<Intent> broadcasts() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void uploadsVideoAndCoverAndBroadcastsTheFileIdAndCoverUrl() {
        Intent start = new Intent("com.taobao.taopai.service.upload.video")
                .putExtra("filePath", "/sdcard/v.mp4").putExtra("bizcode", "icbu_video")
                .putExtra("coverImage", "/sdcard/c.jpg");
        // The shadow calls the listener before uploadAsync returns, so the uploads have run by the
        // time startCommand returns.
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);

        assertEquals(2, uploaded.size());
        assertEquals("icbu_video:/sdcard/v.mp4", uploaded.get(0));
        List<Intent> sent = broadcasts();
        assertEquals("action_upload_progress", sent.get(0).getAction());
        assertEquals(60, sent.get(0).getIntExtra("param_upload_progress", -1));
        // The first broadcast is the 60 percent progress and the last is the completion. The
        // completion's JSON carries the video's mediaCloudFileId as fileId and the cover's url as
        // coverUrl.
        Intent done = sent.get(sent.size() - 1);
        assertEquals("action_upload_complete", done.getAction());
        JSONObject result = JSON.parseObject(done.getStringExtra("param_upload_result"));
        assertEquals("vid-42", result.getString("fileId"));
        assertEquals("https://cdn.example/cover.jpg", result.getString("coverUrl"));
    }

    @Test
    public void withoutABizCodeOrWithAnotherActionNothingIsUploaded() {
        // This start has no bizcode, and the next one uses a different action. Each runs on its
        // own service instance with its own start id.
        Robolectric.buildService(UploadService.class,
                new Intent("com.taobao.taopai.service.upload.video").putExtra("filePath", "/sdcard/v.mp4"))
                .create().startCommand(0, 1);
        Robolectric.buildService(UploadService.class,
                new Intent("other").putExtra("filePath", "/sdcard/v.mp4").putExtra("bizcode", "icbu_video"))
                .create().startCommand(0, 2);
        assertTrue(uploaded.isEmpty());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void aVideoResultThatIsNotJsonBroadcastsTheErrorAlone() {
        // This JSON is cut off, so parsing the video's biz result fails.
        videoBizResult = "{\"mediaCloudFileId\":";
        Intent start = new Intent("com.taobao.taopai.service.upload.video")
                .putExtra("filePath", "/sdcard/v.mp4").putExtra("bizcode", "icbu_video");
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);

        List<String> actions = new ArrayList<>();
        for (Intent sent : broadcasts()) {
            actions.add(sent.getAction());
        }
        assertTrue(actions.contains("action_upload_error"));
        assertFalse(actions.contains("action_upload_complete"));
    }
}
