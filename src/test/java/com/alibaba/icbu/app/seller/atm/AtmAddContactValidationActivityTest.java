/*
 * Robolectric tests for the add-contact validation screen, opened with validation type 2 and a
 * question, after which results are fed straight into its callbackHandler. openForQuestion builds
 * the screen through setup, waits for the worker thread named "atm-add-contact-validation" and
 * drains the main looper, so each test starts after the request sent on open has answered. answer
 * posts one MSG_VALIDATION_RESULT message and drains the looper again, so the handler's toast,
 * result and finish are visible to the assertions that follow. The tests cover the shown question,
 * closing without a target, CODE_DONE, code 32, CODE_ERROR and the confirm button.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-contact validation screen as the chat's relation presenter opens it (code 34: a question
 * to answer), and the answers that reach it through its own callback handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmAddContactValidationActivityTest {

    /**
     * A null targetId leaves the "targetId" extra out entirely, which is how
     * closesAtOnceWithoutATarget reaches the no-target path.
     */
    private static AtmAddContactValidationActivity openForQuestion(String targetId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmAddContactValidationActivity.class);
        // Validation type 2 together with "validQuestion" is the setup under which
        // showsTheQuestionToAnswer expects the question row to be visible and to carry this exact
        // text.
        intent.putExtra("validationTypeKey", 2);
        intent.putExtra("validQuestion", "Which city?");
        if (targetId != null) {
            intent.putExtra("targetId", targetId);
        }
        AtmAddContactValidationActivity page =
                Robolectric.buildActivity(AtmAddContactValidationActivity.class, intent).setup().get();
        // the request sent on open runs on its own thread; let its answer reach the screen
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Every live thread is matched by name and each match is joined for at most 5000 ms,
            // so a stuck request cannot hang the test; if no thread has the name, the loop does
            // nothing and the looper is drained at once.
            if ("atm-add-contact-validation".equals(t.getName())) {
                t.join(5000);
            }
        }
        // The worker thread posts its answer to the main looper, and idle runs that posted work
        // before the page is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void answer(AtmAddContactValidationActivity page, int code, Object text) {
        // The code travels as arg1, arg2 is 0 and the text is the message object; sendToTarget
        // only enqueues the message, so the following idle is what makes the handler run.
        Message.obtain(page.callbackHandler, ContactRequestSender.MSG_VALIDATION_RESULT, code, 0, text).sendToTarget();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheQuestionToAnswer() throws Exception {
        AtmAddContactValidationActivity page = openForQuestion("cnalichnabc123");

        assertFalse(page.isFinishing());
        TextView question = page.findViewById(R.id.auth_question);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals("Which city?", question.getText().toString());
        assertEquals(page.getString(R.string.friend_add_need_answer),
                ((TextView) page.findViewById(R.id.need_auth_tip)).getText().toString());
    }

    @Test
    public void closesAtOnceWithoutATarget() throws Exception {
        // Without a target the activity is already finishing when setup returns, before any answer
        // arrives.
        assertTrue(openForQuestion(null).isFinishing());
    }

    @Test
    public void anAnswerThatAddsTheContactClosesWithOk() throws Exception {
        AtmAddContactValidationActivity page = openForQuestion("cnalichnabc123");

        answer(page, ContactRequestSender.CODE_DONE, null);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(page.getString(R.string.messenger_chat_contactsadded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongAnswerOrErrorKeepsItOpenWithAToast() throws Exception {
        AtmAddContactValidationActivity page = openForQuestion("cnalichnabc123");

        // Code 32 with no text shows the wrong-answer toast and leaves the screen open for another
        // try.
        answer(page, 32, null);
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.ascmi_friends_wronganswer), ShadowToast.getTextOfLatestToast());

        // With CODE_ERROR the toast is the message's own text, here "service busy", and the screen
        // stays open.
        answer(page, ContactRequestSender.CODE_ERROR, "service busy");
        assertFalse(page.isFinishing());
        assertEquals("service busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmNeedsAnAnswerAndAnUnsentAnswerFailsBackToInput() throws Exception {
        AtmAddContactValidationActivity page = openForQuestion("cnalichnabc123");
        View confirm = page.findViewById(R.id.confirm);

        // An empty answer is rejected on the spot with the cannot-be-empty toast, and the button
        // is never disabled.
        confirm.performClick();
        assertEquals(page.getString(R.string.msg_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isEnabled());

        // no contact came back from the add request (not signed in), so the answer can't be sent
        page.validationValueEdit.setText("Hangzhou");
        confirm.performClick();
        // The failure is reported through posted work, so the looper is drained before checking
        // that the button is enabled again and the add-failed toast is shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertTrue(confirm.isEnabled());
        assertEquals(page.getString(R.string.messenger_chatlist_addfail), ShadowToast.getTextOfLatestToast());
    }
}
