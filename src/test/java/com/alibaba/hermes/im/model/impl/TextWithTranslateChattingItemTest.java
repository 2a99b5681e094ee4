/*
 * Checks what the translated text item does on a double tap. The item is built directly on a
 * message whose element holds HTML markup. A bare View carrying only the source panel's id is
 * passed to onDoubleTap, so the panel is chosen by the view's id alone. The intent the activity
 * was asked to start is then read back from its Robolectric shadow. The presenter proxy answers
 * every call with false, zero or null.
 */
package com.alibaba.hermes.im.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.hermes.im.FullTextActivity;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** The text row with its translation: a double tap on a panel opens that panel's full text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TextWithTranslateChattingItemTest {

    @Test
    public void theSourcePanelOfAnHtmlMessageOpensItsFullTextAsHtml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String content = "<p>Price list<br/>MOQ 500</p>";
        SimpleMessageElement element = new SimpleMessageElement();
        element.setContent(content);
        SimpleMessage message = new SimpleMessage();
        message.setImMessageElement(element);
        TextWithTranslateChattingItem item = new TextWithTranslateChattingItem(activity, message, 0, presenter(), new PageTrackInfo("Chat"), false);
        // A plain View with the source id is enough here. The item is never bound to a layout in
        // this test.
        View source = new View(activity);
        source.setId(R.id.chat_text_source_content);

        // The item starts the full-text screen from the activity it was built with. That is why
        // the intent is looked up on that activity's shadow.
        item.onDoubleTap(source);

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FullTextActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the raw markup, tags included. EXTRA_HTML_TEXT set to true tells the
        // full-text screen to treat that text as HTML.
        assertEquals(content, intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertTrue(intent.getBooleanExtra(Intent.EXTRA_HTML_TEXT, false));
    }

    /** The chat's presenter: a one-to-one chat of the signed-in account, answering nothing else. */
    private static PresenterChat presenter() {
        // Presenter calls get false, 0L, 0 or null by return type. The Object casts keep int
        // methods from receiving a Long, which would throw ClassCastException.
        return (PresenterChat) Proxy.newProxyInstance(PresenterChat.class.getClassLoader(), new Class[]{PresenterChat.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return false;
                    }
                    if (r == int.class || r == long.class || r == short.class || r == byte.class) {
                        return r == long.class ? (Object) 0L : (Object) 0;
                    }
                    return null;
                });
    }
}
