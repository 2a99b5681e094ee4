/*
 * Opens the dynamic picture viewer twice from a plain activity, each page built from the intent
 * its helper recorded on the caller's shadow. startPictureViewer with an empty URL gives a page
 * that shows the error toast and has an action bar with no actions. startPictureViewerWithExtOpt
 * with a file URL gives one action.
 */
package com.taobao.daldafen.ui.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The picture viewer, opened by its start helpers: without a picture it says so; only the "ext" start adds the more action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DynamicPictureViewerActivityTest {

    @Test
    public void saysAMissingPictureAndOffersMoreOnlyWhenAsked() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty URL is the missing-picture case. The toast is checked right after setup, so it
        // must be raised while the page is created.
        DynamicPictureViewerActivity.startPictureViewer(caller, "", "cnalichnbob");
        Intent plain = Shadows.shadowOf(caller).getNextStartedActivity();
        DynamicPictureViewerActivity page = Robolectric.buildActivity(DynamicPictureViewerActivity.class, plain).setup().get();
        assertEquals(page.getString(R.string.dpva_error_image_url), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ActionBar) page.findViewById(R.id.fuf)).getActionCount());

        // The file need not exist; only the action count is checked on this page.
        DynamicPictureViewerActivity.startPictureViewerWithExtOpt(caller, "file:///sdcard/none.png", "cnalichnbob");
        Intent ext = Shadows.shadowOf(caller).getNextStartedActivity();
        DynamicPictureViewerActivity more = Robolectric.buildActivity(DynamicPictureViewerActivity.class, ext).setup().get();
        assertEquals(1, ((ActionBar) more.findViewById(R.id.fuf)).getActionCount());
    }
}
