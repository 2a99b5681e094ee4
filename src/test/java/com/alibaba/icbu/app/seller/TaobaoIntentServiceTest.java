/*
 * Registers a non-UI hint that collects the events it is given, then builds the message service
 * and hands it three intents directly. The first has no body, the second has a body without exts,
 * and the third is a full chat push. Delivery to the hint is awaited through LocalGateway because
 * it happens off the test thread. The test then checks that exactly one event arrived, with the
 * push's text and the accs_tag flag.
 */
package com.alibaba.icbu.app.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.hint.HintManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push channel's message service: a chat push reaches the new-message hint; an empty push or one without its extensions is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TaobaoIntentServiceTest {

    /**
     * Copy-on-write because events may be added off the test thread while the test reads the list.
     */
    private final List<HintEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Handed the events of hint type 8, subtype 1; the test relies on the chat push being
     * dispatched under that pair. Each event is recorded, and the returned HintInfo turns ring and
     * vibrate off.
     */
    private final IHint.NonUIHint newChatHint = new IHint.NonUIHint() {
        @Override
        public int getHintType() {
            return 8;
        }

        @Override
        public int getHintSubType() {
            return 1;
        }

        @Override
        public HintInfo getHintInfo(HintEvent hintEvent) {
            events.add(hintEvent);
            HintInfo info = new HintInfo();
            info.needRing = false;
            info.needVibrate = false;
            return info;
        }
    };

    @Before
    public void setUp() {
        // Registered per test and unregistered afterwards, so the shared manager never keeps
        // delivering into an old test's list.
        HintManager.getInstance().registerHint(newChatHint);
    }

    @After
    public void tearDown() {
        HintManager.getInstance().unRegisterHint(newChatHint);
    }

    @Test
    public void aChatPushReachesTheNewMessageHintAndEmptyOrExtlessPushesDoNot() throws Exception {
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class).create().get();
        // No body at all: the push is dropped.
        service.onHandleIntent(new Intent().putExtra("type", "push").putExtra("id", "m0"));
        // A body without exts: also dropped.
        service.onHandleIntent(new Intent().putExtra("body", "{\"title\":\"x\"}").putExtra("id", "m1"));

        String body = "{\"title\":\"New message\",\"text\":\"Hello\",\"badge\":3,\"exts\":{"
                + "\"uid\":\"42\",\"tp\":\"Chat\",\"from\":\"im\",\"tag\":\"t1\"}}";
        service.onHandleIntent(new Intent().putExtra("body", body).putExtra("type", "push").putExtra("id", "m2"));

        // Waits for the first event; the exact count after it shows the two earlier pushes added
        // none.
        assertTrue(LocalGateway.await(() -> !events.isEmpty()));
        assertEquals(1, events.size());
        // The body's text becomes the event's "content" param.
        assertEquals("Hello", events.get(0).param.getString("content"));
        assertTrue(events.get(0).param.getBoolean("accs_tag"));
    }
}
