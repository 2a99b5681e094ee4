/*
 * Checks the text editor end to end. open() launches it from a blank caller with a parameter map
 * and request code 12, then builds it from the intent that caller actually sent. One test fills
 * every text and confirms through the bar's action item; the other gives only the action text and
 * backs out through the return action. Both read the result code and the JSON string the screen
 * puts under the RESPONSE extra.
 */
package com.taobao.daldafen.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The protocol text editor, opened through its start helper: it shows the given texts and answers the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TextEditActivityTest {

    /**
     * Builds the editor from the caller's recorded outgoing intent, so whatever the start helper
     * packs into that intent is exactly what the screen reads.
     */
    private static TextEditActivity open(Map<String, String> params) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TextEditActivity.startActivityForResult(params, caller, 12);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        // The helper must pass the caller's request code through unchanged.
        assertEquals(12, sent.requestCode);
        return Robolectric.buildActivity(TextEditActivity.class, sent.intent).setup().get();
    }

    /**
     * Depth-first search of the view tree for the first view whose tag is an instance of the given
     * type, checking a view before its children; it returns null when nothing matches. The test
     * uses it to reach the bar's return action by its tag type.
     */
    private static View withTag(View view, Class<?> type) {
        if (type.isInstance(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheGivenTextsAndTheActionReturnsTheEditedText() {
        TextEditActivity page = open(Map.of("title", "Shop notice", "actionText", "Done",
                "placeholder", "Write here", "defaultText", "Closed on Monday"));
        assertEquals("Shop notice", page.mActionbar.getTitle());
        assertEquals("Closed on Monday", page.edit_text.getText().toString());
        assertEquals("Write here", page.edit_text.getHint().toString());

        // The default text is replaced before confirming, so the reply below must carry the edited
        // text, not the default.
        page.edit_text.setText("Open every day");
        page.findViewById(R.id.actionbar_item).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // On confirm the reply wraps the current field text as success.resultText.
        assertEquals("{\"success\":{\"resultText\":\"Open every day\"}}",
                Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void missingTextsAreEmptyAndReturnReportsTheCancel() {
        TextEditActivity page = open(Map.of("actionText", "Done"));
        // Missing defaultText and placeholder become empty strings; the hint is read with
        // toString(), so it is set rather than left null.
        assertEquals("", page.edit_text.getText().toString());
        assertEquals("", page.edit_text.getHint().toString());

        withTag(page.getWindow().getDecorView(), ActionBar.ReturnAction.class).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // A cancel replies under fail, with code -2 and the localized cancel message as msg.
        assertEquals("{\"fail\":{\"msg\":\"" + page.getString(R.string.text_edit_user_canceled_) + "\",\"code\":-2}}",
                result.getStringExtra("RESPONSE"));
    }
}
