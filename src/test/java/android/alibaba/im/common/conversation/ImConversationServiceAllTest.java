package android.alibaba.im.common.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.util.ImChannelHelper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conversation service that picks the wx or the paas side for each call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImConversationServiceAllTest {

    @Test
    public void listsWithoutACallbackAsTheConversationPluginDoes() {
        assertEquals(ImChannelHelper.CHANNEL_WX, ImChannelHelper.getInstance().getChannel());
        // The conversation plugin lists the wx conversations with no callback and reads the
        // returned list; with no wx core signed in that list is null.
        assertNull(ImEngine.with().getImConversationService().listConversations(100, 0, null));
    }
}
