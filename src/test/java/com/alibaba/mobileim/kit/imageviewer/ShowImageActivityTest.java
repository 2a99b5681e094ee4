/*
 * Drives the image viewer from the chat side. An image message is passed to
 * MessageClickProcessor.onImageMessageClick from a bare host activity. The intent it starts is
 * read back from that activity's shadow, and ShowImageActivity is then built from that very
 * intent. After the main looper is drained, the test expects the first fragment to be a
 * MultiImageFragment and its pager to hold exactly one page, the clicked image. tearDown removes
 * the login account both under the nick and under the long user id UserContext derives from it, so
 * neither stays registered for later tests.
 */
package com.alibaba.mobileim.kit.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.kit.chat.tango.control.MessageClickProcessor;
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

/** The image viewer, opened as a click on an image message opens it: it hosts the multi-image pager with the clicked image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShowImageActivityTest {
    private static final String NICK = "cnhhupani13seller";

    @After
    public void tearDown() {
        YWAPI.removeLoginAccount(NICK);
        YWAPI.removeLoginAccount(new UserContext(NICK, "enaliint").getLongUserId());
    }

    @Test
    public void showsTheClickedImageInThePager() {
        // The read-storage permission is granted on the shadow of the application before the
        // click, so it is already held when the viewer starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message image = new Message();
        image.setSubType(1);
        image.setContent("https://img.example.com/sample.jpg");
        MessageClickProcessor.onImageMessageClick(image, chat, false, new UserContext(NICK, "enaliint"));
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), intent.getComponent().getClassName());

        ShowImageActivity page = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof MultiImageFragment);
        ViewPager pager = page.findViewById(R.id.multi_image_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
