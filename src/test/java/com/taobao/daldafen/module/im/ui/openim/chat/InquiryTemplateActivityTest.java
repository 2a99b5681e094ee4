/*
 * Opens InquiryTemplateActivity through its start helper, feeds it a loaded template over MsgBus,
 * then taps send in the title bar. The editor check relies on the page listening to MsgBus by the
 * end of setup. The send check relies on a second listener, Events, registered only around the
 * click, to record what the page posts while closing.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.InquiryTemplateEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.pojo.InquiryTemplate;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An inquiry reply template, opened through start as the template list opens it: filled, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryTemplateActivityTest {

    /**
     * Records, in arrival order, each InquiryTemplateEvent handed to onEvent while it is
     * registered with MsgBus.
     */
    public static class Events {
        final List<InquiryTemplateEvent> seen = new ArrayList<>();

        public void onEvent(InquiryTemplateEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void theLoadedTemplateFillsTheEditorAndSendClosesAndTellsTheList() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the six values passed, only the fifth, Anna, is checked: the title bar must show it
        // as To: Anna.
        InquiryTemplateActivity.start(list, "self-1", "buyer-2", "cid-3", "token-4", "Anna", "tpl-5");
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        InquiryTemplateActivity page = Robolectric.buildActivity(InquiryTemplateActivity.class, intent).setup().get();
        assertNotNull(TitleBarViews.withText(page.findViewById(R.id.titlebar), "To: Anna"));

        InquiryTemplate template = new InquiryTemplate();
        template.content = "Thanks for your inquiry, MOQ is 100.";
        InquiryTemplateEvent loaded = new InquiryTemplateEvent();
        loaded.setObj(template);
        MsgBus.postMsg(loaded);
        // Idling the main looper runs any work the post queued there, so the editor text is read
        // only after delivery.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EditText edit = page.findViewById(R.id.inquiry_template_edit);
        assertEquals("Thanks for your inquiry, MOQ is 100.", edit.getText().toString());

        Events events = new Events();
        // Registered only after the template has loaded, so what it records comes from the send
        // click.
        MsgBus.register(events);
        try {
            TitleBarViews.withDrawable(page.findViewById(R.id.titlebar), R.drawable.ic_inquiry_template_send).performClick();
            assertTrue(page.isFinishing());
            // Reads the last recorded event, so the check holds even if more than one arrives; an
            // empty list would throw here instead.
            assertTrue(events.seen.get(events.seen.size() - 1).sendFromDetail);
        } finally {
            // Unregistering in finally stops this listener from receiving events in later tests
            // when an assertion fails.
            MsgBus.unregister(events);
        }
    }
}
