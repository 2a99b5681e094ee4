/*
 * Checks the block notice row that the chat config returns for its schema key. row() builds the
 * row's view from the type, binds a message whose element holds the given content, and returns the
 * view so text views can be read back by id. The calls run in a fixed order: newItemView makes the
 * view, convertDataToItemView builds the item from the message, and bindToView writes into that
 * same view. The presenter is a dynamic proxy that answers every call with false, zero or null
 * according to its return type.
 */
package com.alibaba.hermes.im.model.impl;

import static org.junit.Assert.assertEquals;

import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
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

/** The chat's block notice row ("_default_schema_group_block"): a block marker shows its prompt with the tap-here action, other text shows as it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BlockSystemTipChattingTypeTest {

    @Test
    public void aBlockMarkerShowsItsPromptAndActionOtherTextShowsPlain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Content carrying the block marker is not shown as given: the message view gets the
        // prompt from the string resource, and the action view gets the tap-here string.
        View blocked = row(activity, "[block_message]1");
        assertEquals(activity.getString(R.string.messenger_person_block_message), text(blocked, R.id.id_message_text));
        assertEquals(activity.getString(R.string.messanger_person_receivedmessagetaphere), text(blocked, R.id.id_message_text_action));
        // The action view must be made visible for a marker row, because the same layout leaves it
        // hidden for plain text, as the second half of the test checks.
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.id_message_text_action).getVisibility());

        // Text without the marker passes through unchanged, and the action view is GONE rather
        // than showing empty.
        View plain = row(activity, "Bob joined the group");
        assertEquals("Bob joined the group", text(plain, R.id.id_message_text));
        assertEquals(View.GONE, plain.findViewById(R.id.id_message_text_action).getVisibility());
    }

    private static View row(Activity activity, String content) {
        ChattingMultiType type = HermesChatConfig.getInstance().getChattingMultiTypeBySchema("_default_schema_group_block");
        View view = type.newItemView(activity, new FrameLayout(activity));
        SimpleMessageElement element = new SimpleMessageElement();
        element.setContent(content);
        SimpleMessage message = new SimpleMessage();
        message.setImMessageElement(element);
        // convertDataToItemView only builds the item. Nothing appears in the view until bindToView
        // runs, so the row is returned only after this call.
        type.convertDataToItemView(activity, message, presenter(), false, new PageTrackInfo("Chat")).bindToView(view);
        return view;
    }

    private static String text(View row, int id) {
        // If the id is missing, findViewById returns null and this line throws. A view that is not
        // a TextView fails the cast. Either way the test fails instead of reading an empty string.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chat's presenter: a one-to-one chat of the signed-in account, answering nothing else. */
    private static PresenterChat presenter() {
        return (PresenterChat) Proxy.newProxyInstance(PresenterChat.class.getClassLoader(), new Class[]{PresenterChat.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return false;
                    }
                    if (r == int.class || r == long.class || r == short.class || r == byte.class) {
                        // The casts to Object stop the conditional from promoting 0 to long.
                        // Without them an int method would get a Long back, and the proxy call
                        // would throw ClassCastException.
                        return r == long.class ? (Object) 0L : (Object) 0;
                    }
                    return null;
                });
    }
}
