/*
 * Builds a TextWithTranslateChattingItem around a message with one text element and a proxied
 * PresenterChat, then clicks twice on a view that carries the source-content id. The two clicks
 * count as a double tap, and the item starts FullTextActivity with the element's text in
 * EXTRA_TEXT. The main looper is moved ahead before the taps and drained after them, so posted
 * work has run before the started intent is read.
 */
package android.alibaba.hermes.im.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.openatm.openim.model.WxImContact;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.hermes.im.FullTextActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The text row with its translation: a double tap on a bubble opens that bubble's full text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TextWithTranslateChattingItemTest {

    @Test
    public void oneDoubleTapOnTheSourceBubbleOpensItsFullText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleMessageElement element = new SimpleMessageElement();
        element.setContent("MOQ 500, ships in May");
        SimpleMessage message = new SimpleMessage();
        message.setImMessageElement(element);
        message.setAuthor(new WxImContact().setId("buyer01"));
        TextWithTranslateChattingItem item = new TextWithTranslateChattingItem(activity, message, 0, presenter(), new PageTrackInfo("Chat"), true);
        // A plain View is enough here; the id chat_text_source_content is what marks it as the
        // source bubble.
        View source = new View(activity);
        source.setId(R.id.chat_text_source_content);

        // The first tap comes well after the clock's start, as on a device.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Both clicks come at the same looper time, so the gap between them is zero and falls
        // inside the double-tap window.
        item.onItemClick(source, 0);
        item.onItemClick(source, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FullTextActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the content set on the element, so the source text opens, not a
        // translation.
        assertEquals("MOQ 500, ships in May", intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    /** The chat's presenter: a one-to-one chat of the signed-in account, answering nothing else. */
    private static PresenterChat presenter() {
        // A dynamic proxy answers every presenter call with a default: false for boolean returns,
        // zero for int, long, short and byte, and null for anything else.
        return (PresenterChat) Proxy.newProxyInstance(PresenterChat.class.getClassLoader(), new Class[]{PresenterChat.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return false;
                    }
                    if (r == int.class || r == long.class || r == short.class || r == byte.class) {
                        // A long method needs a Long back; if the proxy returned an Integer it
                        // would throw ClassCastException, which is why the value is 0L for long.
                        return r == long.class ? (Object) 0L : (Object) 0;
                    }
                    return null;
                });
    }
}
