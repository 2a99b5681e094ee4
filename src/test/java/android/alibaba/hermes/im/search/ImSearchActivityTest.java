/*
 * Covers the chat search screen in two ways. Opened through the contacts-page route, it must show
 * its hint and the all, contacts and messages tabs in that order. Built with no intent extras, its
 * clear button must follow the box's text, and setSearchEditKeyword must cut a long keyword to 50
 * characters.
 */
package android.alibaba.hermes.im.search;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat search, opened from the contacts page: a search box with its clear button and the all / contacts / messages tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImSearchActivityTest {

    @Test
    public void opensWithTheSearchBoxAndItsThreeTabs() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageContactSearch(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ImSearchActivity.class.getName(), intent.getComponent().getClassName());
        ImSearchActivity page = Robolectric.buildActivity(ImSearchActivity.class, intent).setup().get();
        // Tabs can be added by posted work, so the main looper is drained before they are counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditText box = page.findViewById(R.id.toolbar_edit_text);
        assertEquals(page.getString(R.string.im_search_hint), box.getHint().toString());
        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(page.getString(R.string.im_search_all), tabs.getTabAt(0).getText().toString());
        assertEquals(page.getString(R.string.im_search_contacts), tabs.getTabAt(1).getText().toString());
        assertEquals(page.getString(R.string.im_search_messages), tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void typedWordsBringTheClearButtonWhichEmptiesTheBoxAndAKeywordIsCutToTheBox() {
        ImSearchActivity page = Robolectric.buildActivity(ImSearchActivity.class).setup().get();
        EditText box = page.findViewById(R.id.toolbar_edit_text);
        ImageView clear = page.findViewById(R.id.toolbar_view_custom);
        // With the box empty, the clear button is INVISIBLE, not GONE, so it keeps its space in
        // the toolbar.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // Calling setText alone makes the button visible, so the switch follows changes to the
        // text, not key events.
        box.setText("sample");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The click both empties the box and hides the button again.
        clear.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // The keyword is 60 characters long. The box keeps the first 50, which end with the space
        // after the comma, and the cursor is placed at 50.
        String keyword = "brass valves and copper fittings for water pipes, bulk order";
        page.setSearchEditKeyword(keyword);
        assertEquals(keyword.substring(0, 50), box.getText().toString());
        assertEquals(50, box.getSelectionEnd());
    }
}
