/*
 * Opens WWChangeMarkNameActivity through startActivity from a plain activity, builds the page from
 * the intent that was sent, then drives the name field, its clear icon and the action bar's done
 * item. doneAction() finds that item by searching the view tree for the tag the action bar puts on
 * it.
 */
package com.taobao.daldafen.module.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contact remark editor, opened through its start helper: the shown name, the clear icon, done closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWChangeMarkNameActivityTest {

    /** The action bar's "done" item: the view that carries its text action as the tag. */
    private static View doneAction(View view) {
        // The search is depth-first: a view is checked before its children, and the first match in
        // child order wins. null means no view in the subtree has a TextAction tag.
        if (view.getTag() instanceof ActionBar.TextAction) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = doneAction(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void prefillsTheNameClearsItAndDoneCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, "Bob", is the remark shown in the field below.
        WWChangeMarkNameActivity.startActivity(caller, "cntaobaoshop:me", "cntaobaobob", "Bob", 12L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        WWChangeMarkNameActivity page = Robolectric.buildActivity(WWChangeMarkNameActivity.class, intent).setup().get();

        EditText name = page.findViewById(R.id.et_mark_name);
        View clear = page.findViewById(R.id.iv_delete_name);
        assertEquals("Bob", name.getText().toString());
        clear.performClick();
        assertEquals("", name.getText().toString());
        // The clear icon tracks the text: it hides once the field is empty and shows again as soon
        // as text is set back.
        assertEquals(View.GONE, clear.getVisibility());
        name.setText("Bob");
        assertEquals(View.VISIBLE, clear.getVisibility());

        // the name is unchanged: nothing is sent, the editor closes
        doneAction(page.findViewById(R.id.actionbar)).performClick();
        assertTrue(page.isFinishing());
    }
}
