/*
 * Starts WWQuickPhraseSettingActivity for an account with an event class. The page must host
 * WWQuickPhraseSettingFragment in R.id.frame, with the event class name in its arguments under k.
 * The fragment's action bar add action must start WWQuickPhraseOperateActivity for a result with
 * request code 0. The add action is located by its view tag rather than by an id.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The quick-phrase settings, opened as the chat settings open them for the account: the phrase list with the notify event handed on, and its add action opens the phrase editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWQuickPhraseSettingActivityTest {

    /**
     * An empty MsgRoot subclass used only as the class handed to start; the test checks its name,
     * not any event delivery.
     */
    public static class PhrasesChanged extends MsgRoot {
    }

    /**
     * Depth-first search that returns the first view tagged with an
     * ActionBar.AbstractDrawableAction, or null. If another drawable action came before the add
     * action in the tree, the click would hit the wrong view.
     */
    private static View drawableAction(View view) {
        if (view.getTag() instanceof ActionBar.AbstractDrawableAction) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = drawableAction(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsThePhrasesAndAddOpensTheEditor() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        WWQuickPhraseSettingActivity.start(settings, "cntaobaophrases", PhrasesChanged.class);
        WWQuickPhraseSettingActivity page = Robolectric.buildActivity(WWQuickPhraseSettingActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();

        Fragment phrases = page.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(phrases instanceof WWQuickPhraseSettingFragment);
        // Only the class name is stored, as a string under the key k.
        assertEquals(PhrasesChanged.class.getName(), phrases.getArguments().getString("k"));

        drawableAction(phrases.getView().findViewById(R.id.actionbar)).performClick();
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WWQuickPhraseOperateActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The add action must start the editor with request code 0.
        assertEquals(0, editor.requestCode);
    }
}
