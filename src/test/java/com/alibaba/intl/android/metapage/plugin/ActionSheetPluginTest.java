/*
 * Opens a MetaPage activity from a link and creates the action sheet plugin by its bridge name for
 * that page. Calling the plugin's show action with a title and two actions puts up a sheet
 * fragment tagged actionSheet. The test finds the sheet's RecyclerView inside the dialog, lays it
 * out, taps the second row and reads the index the callback received.
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.metapage.ui.MetaPageActivity;
import com.alibaba.intl.android.metapage.ui.PopupMenuDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The MetaPage JS bridge "metapage_actionSheet": a page's action sheet lists its actions and answers with the 1-based number of the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActionSheetPluginTest {

    /**
     * Depth-first search for the first RecyclerView in a view tree. It checks the view itself
     * before its children, in child order, and returns null when there is none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTappedActionIsAnsweredByNumber() throws Exception {
        // Prepares the bridge name before the plugin is created from it below.
        PreferencesPluginTest.plugin("metapage_actionSheet");
        MetaPageActivity page = Robolectric.buildActivity(MetaPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MetaPageActivity.class)
                        .setData(Uri.parse("enalibaba://metaPage?page=orderList"))).setup().get();
        // The plugin is created for this page, so the sheet it shows belongs to the page's
        // fragment manager.
        WVApiPlugin plugin = WVPluginManager.createPlugin("metapage_actionSheet", page, null);
        assertTrue(plugin instanceof ActionSheetPlugin);
        List<String> answers = new ArrayList<>();
        // Only success answers are collected; each one is the JSON string passed back through the
        // bridge.
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add(result);
            }
        };
        // execute must return true for show. The JSON gives the sheet's title and two actions,
        // each with an icon and a text.
        assertTrue(plugin.execute("show", "{\"title\":\"Order\",\"actionTitles\":[{\"icon\":\"a.png\",\"text\":\"Cancel order\"},"
                + "{\"icon\":\"b.png\",\"text\":\"Contact buyer\"}]}", callback));
        // The fragment is shown through posted work, so the main looper is idled before the lookup
        // by tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        PopupMenuDialogFragment sheet = (PopupMenuDialogFragment) page.getSupportFragmentManager().findFragmentByTag("actionSheet");
        RecyclerView rows = list(sheet.getDialog().getWindow().getDecorView());
        // The test measures and lays out the list itself, 1080 wide and at most 1920 high, so that
        // its rows are created as child views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        // Two actions give three items, and child 1 holds the second action.
        assertEquals(3, rows.getAdapter().getItemCount());
        View second = rows.getChildAt(1);
        assertEquals("Contact buyer", ((TextView) second.findViewById(com.alibaba.icbu.app.seller.R.id.menu)).getText().toString());
        second.performClick();
        // The answer is a JSON object whose index is the tapped action's 1-based number, here "2"
        // for the second action.
        assertEquals("2", new JSONObject(answers.get(0)).getString("index"));
    }
}
