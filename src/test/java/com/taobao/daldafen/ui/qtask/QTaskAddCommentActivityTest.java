/*
 * Walks the comment screen through its three outcomes in order, in one test: pressing finish with
 * no text, typing past the length limit, and receiving a successful save event on the message bus.
 * The screen is built from the intent that start() sent with 12 and 3300L. Each step reads the
 * latest toast or the finishing state from Robolectric's shadows.
 */
package com.taobao.daldafen.ui.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.qtask.event.EventCreateComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A task comment, opened by start from the task's details: an empty one is refused, a long one cut to 120 characters, and a saved one closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskAddCommentActivityTest {

    @Test
    public void refusesAnEmptyCommentCutsALongOneAndClosesWhenSaved() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QTaskAddCommentActivity.start(caller, 12, 3300L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        QTaskAddCommentActivity page = Robolectric.buildActivity(QTaskAddCommentActivity.class, intent).setup().get();

        // the bar's only action is "finish"
        ViewGroup actions = page.findViewById(R.id.actionbar_actions);
        assertEquals(1, actions.getChildCount());
        // The field is still empty at this point, so this click only raises the empty-input toast.
        actions.getChildAt(0).performClick();
        assertEquals(page.getString(R.string.qtask_new_input_null_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        EditText content = page.findViewById(R.id.edit_comment_content);
        // new char[130] holds 130 NUL characters, and replace turns each into 'x', so the field
        // gets 130 characters in one call and must end at 120, ten fewer, with the length tip
        // shown.
        content.setText(new String(new char[130]).replace('\0', 'x'));
        assertEquals(120, content.getText().length());
        assertEquals(page.getString(R.string.qtask_max_task_content_tips), ShadowToast.getTextOfLatestToast());

        // The screen is not driven to save for real; a success event like the one a save reports
        // is posted on the bus, and the screen reacts to isSuccess.
        EventCreateComment saved = new EventCreateComment();
        saved.isSuccess = true;
        MsgBus.postMsg(saved);
        // Idling the main looper runs any delivery queued there before the finishing check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
