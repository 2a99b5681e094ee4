/*
 * Checks how the rich-text editor fills its edit field from a JSON draft string. open() starts the
 * editor through its start helper from a plain activity and builds the page from the started
 * intent. It then calls onWindowFocusChanged(true) and idles the main looper before returning, so
 * each check reads the field after the focus work has run.
 */
package com.alibaba.hermes.im.richtext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The rich-text editor, opened by the chat input with its draft, shows the draft's text once it has focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RichTextEditActivityTest {

    private static RichTextEditActivity open(String draft) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RichTextEditActivity.start(chat, draft);
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        RichTextEditActivity page = Robolectric.buildActivity(RichTextEditActivity.class, intent).setup().get();
        page.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void showsTheDraftsTextRuns() {
        // Two text runs, the second marked bold, join into Hello buyer. trim drops any whitespace
        // the editor adds around the text.
        RichTextEditActivity page = open("{\"version\":\"1.0\",\"items\":[{\"type\":\"rt\",\"value\":"
                + "{\"textRuns\":[{\"text\":\"Hello \"},{\"text\":\"buyer\",\"bold\":true}]}}]}");
        assertEquals("Hello buyer", ((EditText) page.findViewById(R.id.et_main_edit)).getText().toString().trim());
    }

    @Test
    public void aDraftOfAnUnknownVersionOrNoneLeavesTheEditorEmpty() {
        // A draft with version 9.9 and no items, and a null draft, both leave the field exactly
        // empty. These results are compared without trimming.
        assertEquals("", ((EditText) open("{\"version\":\"9.9\",\"items\":[]}").findViewById(R.id.et_main_edit)).getText().toString());
        assertEquals("", ((EditText) open(null).findViewById(R.id.et_main_edit)).getText().toString());
    }
}
