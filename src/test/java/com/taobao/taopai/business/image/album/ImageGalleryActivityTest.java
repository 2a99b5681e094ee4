/*
 * Opens the album page the way the recorder does, with media read permissions already granted to
 * the application. It checks that the page hosts a BasicGalleryFragment in its content view and
 * does not finish. The caller's extras, here max_select of 6, reach the fragment as its arguments.
 */
package com.taobao.taopai.business.image.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The recorder's album (image_gallery.html): with media access it shows the gallery with the recorder's extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageGalleryActivityTest {

    @Test
    public void withMediaAccessShowsTheGalleryWithTheCallersExtras() {
        // The permissions are granted on the application before the page starts, so the page takes
        // the path that has media access.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt("max_select", 6);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/image_gallery.html"))
                .setClass(recorder, ImageGalleryActivity.class).putExtras(extras);
        ImageGalleryActivity page = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        // Runs the posted main-looper work so that the fragment transaction is committed before
        // the fragment is looked up.
        ShadowLooper.idleMainLooper();

        Fragment gallery = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(gallery instanceof BasicGalleryFragment);
        // The value 6 was put only on the activity intent, so reading it from the fragment's
        // arguments shows the extras were passed through.
        assertEquals(6, gallery.getArguments().getInt("max_select"));
        assertFalse(page.isFinishing());
    }
}
