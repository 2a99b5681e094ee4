/*
 * Tests ConversationDatabaseManager's cache of an account's conversation list, kept as a JSON
 * string in the app cache preferences under a name made of "_CONVERSATION_LIST_DATA_" and the
 * account id. A test either writes that string itself or goes through saveConversationList, then
 * reads the list back through getConversationListFromCache. That callback, and the save, can
 * finish later, so waitUntil polls while idling the main looper. Each test uses its own account
 * id, so the lists they store never meet.
 */
package com.alibaba.hermes.im.conversationlist.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.support.AppCacheSharedPreferences;
import android.os.Looper;

import com.alibaba.hermes.im.conversationlist.model.CLConversationBizType;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModelBuyer;
import com.alibaba.hermes.im.util.cache.SpExtraManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored conversation list of an account: what a later load of the list gives back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConversationDatabaseManagerTest {
    /**
     * One shared instance for both tests; they stay apart only because their account ids differ.
     */
    private final ConversationDatabaseManager manager = ConversationDatabaseManager.getInstance();

    /**
     * Builds a one-item list holding a buyer-side model whose basic model carries the cid, the
     * account id, "t-" plus the cid and the text "hi", with the other arguments fixed; only the
     * biz type varies between callers.
     */
    private static List<ConversationListNewModel> oneConversation(String selfAliId, String cid, CLConversationBizType type) {
        ConversationListNewModelBuyer model = new ConversationListNewModelBuyer();
        model.setConversationListItemBasicModel(new ConversationListItemBasicModel(cid, selfAliId, "t-" + cid,
                1L, 1L, false, false, false, 0, null, "hi", null, null, null));
        model.setBizType(type);
        return Collections.singletonList(model);
    }

    /**
     * Reads the raw cached string straight from preferences, bypassing the manager, so a test can
     * tell when a save has landed; it may be null before that.
     */
    private static String stored(String selfAliId) {
        return AppCacheSharedPreferences.getCacheString(RuntimeEnvironment.getApplication(),
                "_CONVERSATION_LIST_DATA_" + selfAliId, selfAliId);
    }

    /**
     * Checks done for up to 5000 ms. Each round idles the main looper so posted callbacks run,
     * then sleeps 10 ms to give background work time. On timeout it returns quietly, leaving the
     * caller's next assertion to fail.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Asks the manager for the cached list and waits until the callback has delivered a non-null
     * list. The error argument is ignored, so a failed load only shows up as the assertNotNull
     * failure after the 5-second wait.
     */
    private List<ConversationListNewModel> load(String selfAliId) throws InterruptedException {
        AtomicReference<List<ConversationListNewModel>> result = new AtomicReference<>();
        manager.getConversationListFromCache(selfAliId, (list, error) -> result.set(list));
        waitUntil(() -> result.get() != null);
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void aStoredOneToOneChatComesBackAsOneToOne() throws Exception {
        String self = "db-p2p";
        // Seeds the cache without calling save: the list is converted with convertToCacheList,
        // serialized to JSON, and stored under the account's name.
        new SpExtraManager("_CONVERSATION_LIST_DATA_" + self).setString(JsonMapper.getJsonString(
                ConversationDatabaseManager.convertToCacheList(oneConversation(self, "c1", CLConversationBizType.CLConversationTypeP2P))), self);

        List<ConversationListNewModel> loaded = load(self);
        assertEquals(1, loaded.size());
        // The P2P biz type must survive the round trip through the cache form and JSON.
        assertEquals(CLConversationBizType.CLConversationTypeP2P, loaded.get(0).getBizType());
    }

    @Test
    public void aLoadAfterASaveGivesTheSavedList() throws Exception {
        String self = "db-save";
        manager.saveConversationList(self, oneConversation(self, "old", CLConversationBizType.CLConversationTypeInquiry));
        // The save may finish later, so the test waits until the raw string contains the cid "old"
        // before loading.
        waitUntil(() -> stored(self) != null && stored(self).contains("old"));
        assertEquals("old", load(self).get(0).getConversationListItemBasicModel().getcId());

        // A second save for the same account must change what loads: after reloading, the first
        // item carries the new cid, not the old one.
        manager.saveConversationList(self, oneConversation(self, "new", CLConversationBizType.CLConversationTypeInquiry));
        waitUntil(() -> stored(self) != null && stored(self).contains("new"));
        assertEquals("new", load(self).get(0).getConversationListItemBasicModel().getcId());
    }
}
