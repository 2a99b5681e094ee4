package com.taobao.taopai.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Arrays;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import io.reactivex.Single;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The recorder (record.html): opened from the record link as the container's router sends it, it sets up the recording and first asks for the camera and the microphone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TPRecordVideoActivityTest {

    /** The image hook of the recorder SDK, which nothing in the program fills (reported); the page only sets options on it here. */
    private static final ITPImageAdapter NO_IMAGES = new ITPImageAdapter() {
        public void setImage(String path, ImageView imageView) { }
        public void setImage(ImageView imageView, String url, ImageOptions options) { }
        public void setImageResource(ImageView imageView, int resource) { }
        public void setImageOptions(ImageView imageView, ImageOptions options) { }
        public void setImagePath(ImageView imageView, String path) { }
        public Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options) { return Single.never(); }
    };

    @After
    public void noImageHook() {
        TPAdapterInstance.mImageAdapter = null;
    }

    @Test
    public void asksForTheCameraAndTheMicrophone() {
        TPAdapterInstance.mImageAdapter = NO_IMAGES;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=qnWeitao&max_duration=30"))
                .setClass(RuntimeEnvironment.getApplication(), TPRecordVideoActivity.class);
        // the start signs nobody in, and its logout closes the recorder pages then open
        BootTasks.awaitStart();
        TPRecordVideoActivity recorder = Robolectric.buildActivity(TPRecordVideoActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(recorder.isFinishing());
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(recorder).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }
}
