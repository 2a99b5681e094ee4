/*
 * Opens WWQuickPhraseOperateActivity through startForResult, as the phrase settings do, and checks
 * both modes. With no phrase, the editor starts empty, counts characters against a limit of 1150,
 * and on save finishes with RESULT_OK and the text under KEY_INTENT_RESULT_STRING. With a phrase
 * whose canModify is 0, the content sits in a disabled field and no save action exists.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;

import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The quick-phrase editor, opened through startForResult as the phrase settings open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWQuickPhraseOperateActivityTest {

    /**
     * Request code 6 is passed and checked, so startForResult must forward the caller's code
     * unchanged; the page is built from the captured intent.
     */
    private static WWQuickPhraseOperateActivity open(WWQuickPhrase phrase) {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        WWQuickPhraseOperateActivity.startForResult(settings, phrase, 6);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(6, sent.requestCode);
        return Robolectric.buildActivity(WWQuickPhraseOperateActivity.class, sent.intent).setup().get();
    }

    @Test
    public void aNewPhraseIsCountedAndSavedAsText() {
        WWQuickPhraseOperateActivity page = open(null);
        View root = page.getWindow().getDecorView();
        TextView counter = page.findViewById(R.id.ww_common_word_limit);
        // With empty input the counter shows only the limit, 1150; once text exists it reads
        // length/limit.
        assertEquals("1150", counter.getText().toString());
        ((EditText) page.findViewById(R.id.ww_common_word_new)).setText("Ships in 3 days");
        // Ships in 3 days has 15 characters, giving 15/1150.
        assertEquals("15/1150", counter.getText().toString());

        TitleBarViews.withText(root, page.getString(R.string.settings_save)).performClick();
        assertTrue(page.isFinishing());
        // The result code and intent are read from the page's shadow, which records what the page
        // set before finishing.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("Ships in 3 days", Shadows.shadowOf(page).getResultIntent()
                .getStringExtra(WWQuickPhraseOperateActivity.KEY_INTENT_RESULT_STRING));
    }

    @Test
    public void aPhraseThatCannotBeChangedIsShownReadOnlyWithoutSave() {
        WWQuickPhrase fixed = new WWQuickPhrase();
        fixed.setContent("Welcome to our shop");
        // canModify 0 is the value that must make the editor read-only.
        fixed.setCanModify(0);
        WWQuickPhraseOperateActivity page = open(fixed);
        EditText edit = page.findViewById(R.id.ww_common_word_new);
        assertEquals("Welcome to our shop", edit.getText().toString());
        assertFalse(edit.isEnabled());
        // withText returns null when no title bar view carries the save text, so this checks that
        // save was never added.
        assertNull(TitleBarViews.withText(page.getWindow().getDecorView(), page.getString(R.string.settings_save)));
    }
}
