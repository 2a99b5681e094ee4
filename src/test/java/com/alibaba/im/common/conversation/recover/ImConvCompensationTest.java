package com.alibaba.im.common.conversation.recover;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Conversations that the IM engine reports absent are kept in the chat database, so a later start still asks for them until one is removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImConvCompensationTest {

    /** What a new start reads back: the memory is dropped and init loads the kept conversations. */
    private static ArrayList<String> cidsAfterInit(ImConvCompensation compensation, String aliId) throws InterruptedException {
        compensation.mCidsCache.clear();
        compensation.init(aliId);
        for (int i = 0; i < 500 && compensation.getCidsForRequest(aliId) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ArrayList<String> cids = compensation.getCidsForRequest(aliId);
        if (cids != null) {
            Collections.sort(cids);
        }
        return cids;
    }

    @Test
    public void absentConversationsAreKeptForTheNextStartUntilRemoved() throws Exception {
        HermesDBTableCache.getInstance().initTable();
        ImConvCompensation compensation = ImConvCompensation.getInstance();
        compensation.saveCidsWithIOBlock("get conv [ark](8801@aim) absence_cids=[c1,c2]");

        assertEquals(Arrays.asList("c1", "c2"), cidsAfterInit(compensation, "8801"));
        compensation.removeCid("8801", "c1");
        assertEquals(Collections.singletonList("c2"), cidsAfterInit(compensation, "8801"));
    }
}
