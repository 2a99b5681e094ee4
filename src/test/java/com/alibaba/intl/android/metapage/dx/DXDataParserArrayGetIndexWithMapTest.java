/*
 * Calls the index parser with a list of two fastjson objects and the map {id: "2"}. The first
 * entry holds a null id and is passed over, so the answer is 1.
 */
package com.alibaba.intl.android.metapage.dx;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The index of the first list entry that matches every key of the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DXDataParserArrayGetIndexWithMapTest {

    @Test
    public void anEntryWithoutAValueForTheKeyIsPassedOver() {
        JSONObject noId = new JSONObject();
        // The key is present with a null value; this entry must neither match nor make the call
        // fail.
        noId.put("id", null);
        JSONObject second = new JSONObject();
        second.put("id", "2");
        JSONObject map = new JSONObject();
        map.put("id", "2");
        // The list and the map go in as the argument array; 1 is the zero-based index of the
        // second entry.
        assertEquals(1, new DXDataParserArrayGetIndexWithMap()
                .evalWithArgs(new Object[]{Arrays.asList(noId, second), map}, null));
    }
}
