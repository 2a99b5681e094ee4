/*
 * Opens ShowImageActivity with the intent that MessageClickProcessor.onImageMessageClick starts
 * for an image message. It then adds an ImageDetailFragment built from an empty PicInfo and marks
 * the fragment visible, as when the user swipes to it. With no message behind it, the page is
 * expected to show image_detail_default_view. tearDown removes the login account for NICK under
 * both its nick and its long user id.
 */
package com.alibaba.mobileim.kit.chat;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.kit.chat.tango.control.MessageClickProcessor;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A page of the image viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageDetailFragmentTest {
    /**
     * One nick builds every UserContext here, so tearDown can remove the account by it.
     */
    private static final String NICK = "cnhhupani13seller";

    @After
    public void tearDown() {
        YWAPI.removeLoginAccount(NICK);
        // The account is removed a second time through the long id derived from the same nick and
        // domain, since an account may be registered under either key.
        YWAPI.removeLoginAccount(new UserContext(NICK, "enaliint").getLongUserId());
    }

    @Test
    public void aPageWithoutAMessageShowsThePlaceholderWhenSwipedTo() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message image = new Message();
        image.setSubType(1);
        // The content is the image URL the click hands to the viewer.
        image.setContent("https://img.example.com/sample.jpg");
        MessageClickProcessor.onImageMessageClick(image, chat, false, new UserContext(NICK, "enaliint"));
        // The click only records the start, so the intent is taken from the shadow and the viewer
        // is built from it.
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ImageDetailFragment page = ImageDetailFragment.newInstance(new ImageDetailFragment.PicInfo());
        // commitNow attaches the fragment at once, so its view exists before setUserVisibleHint is
        // called.
        viewer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // setUserVisibleHint(true) is the call a ViewPager makes when a page becomes current, and
        // the placeholder check depends on it.
        page.setUserVisibleHint(true);

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.image_detail_default_view).getVisibility());
    }
}
