package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The thread debug screen, opened by its manifest entry: lists its five groups and fills their headers from the background refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ThreadDebugActivityTest {

    @Test
    public void listsFiveGroupsAndFillsTheirHeadersFromTheRefresh() throws Exception {
        ActivityController<ThreadDebugActivity> controller = Robolectric.buildActivity(ThreadDebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThreadDebugActivity.class)).setup();
        try {
            ExpandableListView list = controller.get().findViewById(R.id.list_expand);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            assertEquals(5, adapter.getGroupCount());

            // the refresh thread posts its event to the main thread; wait for it to be shown
            String first = "";
            for (int i = 0; i < 250 && first.isEmpty(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                CharSequence text = ((TextView) adapter.getGroupView(0, false, null, list)).getText();
                first = text == null ? "" : text.toString();
                if (first.isEmpty()) {
                    Thread.sleep(20);
                }
            }
            assertTrue(first, first.startsWith("\u5bf9\u8c61\u4fe1\u606f"));
            String threads = ((TextView) adapter.getGroupView(2, false, null, list)).getText().toString();
            assertTrue(threads, threads.startsWith("\u7ebf\u7a0b\u4fe1\u606f"));
            // the title row comes before the items of each group
            assertTrue(adapter.getChildrenCount(2) >= 1);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
