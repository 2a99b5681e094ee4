/*
 * Drives ConversationData.setTop against the shared PreferenceUtil store and reads the stored
 * string back. Because the store outlives a single test, the test clears the setting before
 * pinning anything.
 */
package com.alibaba.icbu.app.seller.atm.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pinning and unpinning conversations, kept in the "conversation_top_key" setting as "#key1#key2...". */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConversationDataTest {

    /**
     * Builds a bare conversation with only its key set, so pinning and position depend on the key
     * alone.
     */
    private static ConversationData conversation(String key) {
        ConversationData data = new ConversationData();
        data.setKey(key);
        return data;
    }

    @Test
    public void unpinningAKeyThatStartsAnotherPinnedKeyLeavesTheOtherPinned() {
        // Clearing the setting first makes the expected strings independent of whatever earlier
        // tests pinned in the same process.
        PreferenceUtil.getInstance().putString("conversation_top_key", "");
        // "cnalichnbob2" begins with "cnalichnbob", so removing by prefix instead of by whole key
        // would wrongly drop this entry too.
        conversation("cnalichnbob2").setTop(true);
        ConversationData bob = conversation("cnalichnbob");
        bob.setTop(true);
        assertEquals("#cnalichnbob2#cnalichnbob", PreferenceUtil.getInstance().getString("conversation_top_key"));

        bob.setTop(false);

        assertEquals(-1, bob.getTopPosition());
        assertEquals("#cnalichnbob2", PreferenceUtil.getInstance().getString("conversation_top_key"));
        // A fresh object with the same key finds the pinned entry at position 0, so the position
        // follows the key, not the instance that was pinned.
        assertEquals(0, conversation("cnalichnbob2").getTopPosition());
    }
}
