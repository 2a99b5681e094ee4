/*
 * Drives the system notice list by posting server answers straight to the activity's own handler,
 * as if they had come from the network. The first answer carries two notices and must add exactly
 * two rows to the list. The second answer carries no messageList, and the page shows its "loading
 * finished" toast. The handler is read by reflection, so the test depends on the activity keeping
 * a field named "handler".
 */
package com.alibaba.icbu.app.seller.activity.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The system notices: each page of the message list the server answers is added; an answer without a list ends the loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SysNoticeActivityTest {

    @Test
    public void aPageOfNoticesIsListedAndAnEmptyAnswerEndsLoading() throws Exception {
        SysNoticeActivity page = Robolectric.buildActivity(SysNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SysNoticeActivity.class)).setup().get();
        assertEquals(page.getString(R.string.sys_notice), page.getSupportActionBar().getTitle().toString());
        // The handler is a private field, so reflection is the only way to post answers the way
        // the page's own remote calls do.
        Field field = SysNoticeActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(page);
        ListView list = page.findViewById(R.id.listview);
        // The adapter may already hold rows, such as a header or a footer, before any notice
        // arrives, so the count is taken first and later counts are compared against it.
        int extra = list.getAdapter().getCount();

        // Both answers use the same message code, 600, so the page tells them apart only by
        // whether the JSON body holds a messageList.
        handler.obtainMessage(600, new RemoteApiResponse("message_sys", new JSONObject(
                "{\"messageList\":[{\"tid\":\"1\",\"content\":\"Maintenance tonight\"},{\"tid\":\"2\",\"content\":\"New rules\"}]}"),
                200, "")).sendToTarget();
        // sendToTarget only queues the message, so the main looper has to be idled before the
        // handler runs and the list changes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(extra + 2, list.getAdapter().getCount());

        // An empty JSON object has no list. The page ends loading and shows a toast rather than
        // adding rows.
        handler.obtainMessage(600, new RemoteApiResponse("message_sys", new JSONObject("{}"), 200, "")).sendToTarget();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.loading_finish), ShadowToast.getTextOfLatestToast());
    }
}
