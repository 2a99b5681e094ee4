package com.alibaba.mobileim.ui.multi.lightservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.utility.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The IM photo picker, opened from the IM image route's intent: the pictures picked before are counted, the send button carries the caller's label and the original-size choice is offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MultiPickGalleryActivityTest {

    @Test
    public void countsThePicturesPickedBeforeAndLabelsTheSendButton() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        Intent intent = new ImageRouteImpl().buildMultiImagePicker(chat, picked, 5, false, true, "Post");
        // the route adds the signed-in account's context; this test has no account signed in
        intent.putExtra("user_context", new UserContext("seller", "enaliint"));
        MultiPickGalleryActivity page = Robolectric.buildActivity(MultiPickGalleryActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView count = page.findViewById(R.id.selected_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        assertEquals("Post", ((TextView) page.findViewById(R.id.finish)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.left_button).getVisibility());
    }
}
