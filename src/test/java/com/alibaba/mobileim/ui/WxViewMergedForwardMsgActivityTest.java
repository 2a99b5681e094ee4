/*
 * Builds WxViewMergedForwardMsgActivity from an intent carrying a merged message, then reads its
 * title view and list adapter directly. The message's JSON content has a header summary and three
 * forwarded entries. The expected title is the header's summary. Each list item is the entry's
 * displayName, a colon and a space, then its content; an entry of subType 1 shows the ww_pic_msg
 * string instead of its URL.
 */
package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.lib.model.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The merged forwarded message viewer, opened as a click on a merged message in the chat opens it: the summary as title and a line for each forwarded entry, a picture named as one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WxViewMergedForwardMsgActivityTest {

    @Test
    public void showsTheSummaryAndEachForwardedEntry() {
        Message merged = new Message();
        merged.setSubType(0);
        // Worked example: the third entry, subType 1 with an image URL, becomes its display name
        // followed by the picture label, not the URL.
        merged.setContent("{\"header\":{\"summary\":\"Chat history of Ann and Bob\"},"
                + "\"internal\":{\"data\":[{\"displayName\":\"Ann\",\"subType\":0,\"content\":\"Price for 500 pcs?\"},"
                + "{\"displayName\":\"Bob\",\"subType\":0,\"content\":\"USD 2.10 each\"},"
                + "{\"displayName\":\"Ann\",\"subType\":1,\"content\":\"https://img.example.com/a.jpg\"}]}}");
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), WxViewMergedForwardMsgActivity.class);
        // The merged message travels under the merged_forward_msg extra key.
        intent.putExtra("merged_forward_msg", merged);

        WxViewMergedForwardMsgActivity page = Robolectric.buildActivity(WxViewMergedForwardMsgActivity.class, intent).setup().get();

        assertEquals("Chat history of Ann and Bob", page.mTitleView.getText().toString());
        ListAdapter lines = page.mListView.getAdapter();
        assertEquals(3, lines.getCount());
        assertEquals("Ann: Price for 500 pcs?", lines.getItem(0));
        assertEquals("Bob: USD 2.10 each", lines.getItem(1));
        assertEquals("Ann: " + page.getString(R.string.ww_pic_msg), lines.getItem(2));
    }
}
