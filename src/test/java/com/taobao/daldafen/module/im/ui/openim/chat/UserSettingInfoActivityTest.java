/*
 * Opens UserSettingInfoActivity through its start helper with a message text and inspects the rows
 * of R.id.menu_item_list_view. The tests show that the first line is skipped and the rest is read
 * as a JSON object. Only boolean and string values become rows; text that does not parse gives an
 * empty list.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The user-settings message opened from a chat lists the settings of its text: switches and texts, after the first line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UserSettingInfoActivityTest {

    /**
     * Builds the page from the captured intent and returns only its list view, since every
     * assertion reads rows.
     */
    private static ViewGroup open(String content) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserSettingInfoActivity.start(caller, content);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(UserSettingInfoActivity.class, intent).setup().get().findViewById(R.id.menu_item_list_view);
    }

    /**
     * Returns the text of column 0, the key, or column 1, the value, of row i; each row is assumed
     * to be a ViewGroup of TextViews.
     */
    private static String row(ViewGroup list, int i, int column) {
        return ((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(column)).getText().toString();
    }

    @Test
    public void listsTheBooleanAndTextSettingsAfterTheFirstLine() {
        // Of four entries, count (a number) and nested (an object) are left out, so two rows
        // remain, in input order.
        ViewGroup list = open("User settings\n{\"autoReply\":true,\"language\":\"en\",\"count\":3,\"nested\":{}}");
        assertEquals(2, list.getChildCount());
        assertEquals("autoReply", row(list, 0, 0));
        // A boolean row leaves its value text empty; true is not written into the second column.
        assertEquals("", row(list, 0, 1));
        assertEquals("language", row(list, 1, 0));
        assertEquals("en", row(list, 1, 1));
    }

    @Test
    public void textThatIsNotJsonListsNothing() {
        assertEquals(0, open("User settings\nnot json").getChildCount());
    }
}
