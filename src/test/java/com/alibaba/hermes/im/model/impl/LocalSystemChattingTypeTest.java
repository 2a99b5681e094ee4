/*
 * Checks the local system notice row. It is built from the chat config's type and bound to a
 * message whose element is a dynamic proxy. The proxy answers only content() and getExtraInfo()
 * with real values. row() returns the text view's CharSequence instead of a String, so the test
 * can look at its spans. One run passes an empty extra map and expects plain text with no
 * ImageSpan. The other sets isSecure in the extra map and expects exactly one ImageSpan at the
 * start. The presenter and the element's other methods share defaultOf for their return values.
 */
package com.alibaba.hermes.im.model.impl;

import static org.junit.Assert.assertEquals;

import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.hermes.HermesChatConfig;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/** The chat's local system notice row ("_default_schema_local_system"): its text, led by the guarantee icon when the message is marked secure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LocalSystemChattingTypeTest {

    @Test
    public void theNoticeShowsItsTextAndTheGuaranteeIconWhenSecure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty extra map the text is the content alone. Casting it to Spanned checks that
        // the row sets spannable text even when there is no icon.
        CharSequence plain = row(activity, "Order paid", Collections.emptyMap());
        assertEquals("Order paid", plain.toString());
        assertEquals(0, ((Spanned) plain).getSpans(0, plain.length(), ImageSpan.class).length);

        // The secure flag is read from the element's extra info as the string "true", not as a
        // boolean value.
        CharSequence secure = row(activity, "Order paid", Collections.singletonMap("isSecure", "true"));
        // Secure text gains two leading spaces, so the 10-character content becomes 12 characters,
        // and the single ImageSpan starts at offset 0, ahead of the content.
        assertEquals("  Order paid", secure.toString());
        ImageSpan[] icons = ((Spanned) secure).getSpans(0, secure.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        assertEquals(0, ((Spanned) secure).getSpanStart(icons[0]));
    }

    private static CharSequence row(Activity activity, String content, Map<String, String> extra) {
        ChattingMultiType type = HermesChatConfig.getInstance().getChattingMultiTypeBySchema("_default_schema_local_system");
        View view = type.newItemView(activity, new FrameLayout(activity));
        SimpleMessage message = new SimpleMessage();
        // The element is an interface proxy, so only the two members the row reads need real
        // answers. Every other call falls back to defaultOf.
        message.setImMessageElement((ImMessageElement) Proxy.newProxyInstance(ImMessageElement.class.getClassLoader(),
                new Class[]{ImMessageElement.class}, (proxy, method, args) -> {
                    // Methods are matched by name alone, so any overload named content or
                    // getExtraInfo gets the same answer whatever its arguments.
                    if ("content".equals(method.getName())) {
                        return content;
                    }
                    if ("getExtraInfo".equals(method.getName())) {
                        return extra;
                    }
                    return defaultOf(method.getReturnType());
                }));
        type.convertDataToItemView(activity, message, presenter(), false, new PageTrackInfo("Chat")).bindToView(view);
        // getText is returned without conversion, so any spans the row set are kept.
        return ((TextView) view.findViewById(R.id.id_message_text)).getText();
    }

    /**
     * Returns the value the proxy gives for each method it does not handle: false for boolean, a
     * Long 0 for long, an Integer 0 for int, short and byte, and null for every other type. long
     * is checked on its own so that a long method gets a Long, not an Integer.
     */
    private static Object defaultOf(Class<?> r) {
        if (r == boolean.class) {
            return false;
        }
        if (r == long.class) {
            return 0L;
        }
        if (r == int.class || r == short.class || r == byte.class) {
            return 0;
        }
        return null;
    }

    /** The chat's presenter: a one-to-one chat of the signed-in account, answering nothing else. */
    private static PresenterChat presenter() {
        // Every presenter call goes through defaultOf, the same fallback the element proxy uses.
        return (PresenterChat) Proxy.newProxyInstance(PresenterChat.class.getClassLoader(), new Class[]{PresenterChat.class},
                (proxy, method, args) -> defaultOf(method.getReturnType()));
    }
}
