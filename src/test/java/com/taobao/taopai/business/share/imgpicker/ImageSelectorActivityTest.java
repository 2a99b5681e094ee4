/*
 * Drives the image picker activity under Robolectric through a static picker config that each test
 * sets and the teardown clears. The first test opens the page on a one-path single-select config,
 * fires a pick and checks the order of the returned list. The second recreates the page and counts
 * its grid fragments.
 */
package com.taobao.taopai.business.share.imgpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The share image picker (image_select.html): shows the image grid and returns the picked images after the ones already chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageSelectorActivityTest {

    /**
     * Runs after each test because the config is held through a static setter on ImageSelector, so
     * without the reset one test's config would still be in place when the next one opens the
     * page.
     */
    @After
    public void resetConfig() {
        ImageSelector.setImageConfig(null);
    }

    @Test
    public void showsTheGridAndReturnsThePickAfterTheImagesAlreadyChosen() {
        // Grants the storage and media-read permissions on the shadow application before the page
        // exists, so its permission checks find them already granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        // One already-chosen path plus single-select mode, the setup that the order of the result
        // is checked against.
        ImageSelector.setImageConfig(new ImageConfig.Builder()
                .pathList(new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))).singleSelect().build());
        // A plain caller activity, used only as the Context that makes the intent explicit.
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/image_select.html"))
                .setClass(share, ImageSelectorActivity.class);
        // setup() takes the page through create, start and resume, so its grid fragment is
        // attached before the lookup.
        ImageSelectorActivity page = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.image_grid) instanceof ImageSelectorFragment);

        // Calls the single-pick callback directly instead of tapping a grid cell. Trace: chosen
        // ["/sdcard/a.jpg"] plus the pick "/sdcard/b.jpg" gives ["/sdcard/a.jpg", "/sdcard/b.jpg"]
        // in that order.
        page.onSingleImageSelected("/sdcard/b.jpg");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"),
                Shadows.shadowOf(page).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedPageKeepsOneGrid() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        ImageSelector.setImageConfig(new ImageConfig.Builder().pathList(new ArrayList<>()).build());
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/image_select.html"))
                .setClass(share, ImageSelectorActivity.class);
        // recreate() destroys and rebuilds the page as a configuration change does, and the
        // fragment manager restores the grid it already had. Counting every fragment, rather than
        // looking one up by id, lets a second grid added next to the restored one fail the check.
        ImageSelectorActivity page = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().recreate().get();

        int grids = 0;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageSelectorFragment) {
                grids++;
            }
        }
        assertEquals(1, grids);
    }
}
