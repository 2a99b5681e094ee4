/*
 * Builds the sub page from an "items" extra holding three MineModule objects and checks what it
 * renders and what a tap does. The module helper fills the four fields the page reads. The YULIBAO
 * entry must be filtered out, leaving two rows whose first child shows the title. hasText searches
 * the whole tree for the section title. A tap on a module whose protocol is not JSON must raise
 * the plugin failure toast once the main looper runs.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.module.settings.model.MineModule;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The work tab's sub page: lists the modules of its "items" extra, leaves yulibao out and runs a module's protocol on a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkModuleSubActivityTest {

    /**
     * The section goes to setModuleName, and the page is expected to show it as its title.
     */
    private static MineModule module(String section, String code, String title, String protocol) {
        MineModule m = new MineModule();
        m.setModuleName(section);
        m.setCode(code);
        m.setTitle(title);
        m.setProtocol(protocol);
        return m;
    }

    @Test
    public void listsTheModulesUnderTheSectionTitleAndABadProtocolShowsTheFailureToast() {
        String finance = RuntimeEnvironment.getApplication().getString(R.string.mine_fragment_my_finance);
        ArrayList<MineModule> items = new ArrayList<>();
        items.add(module(finance, "loan", "Loans", "not json"));
        // Code "YULIBAO" marks the one entry the page must leave out, so three items yield two
        // rows.
        items.add(module(finance, "YULIBAO", "Yulibao", "{}"));
        // An empty protocol still gets a row; the filtering goes by code alone.
        items.add(module(finance, "bill", "Bills", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkModuleSubActivity.class);
        // ArrayList is Serializable, so this call resolves to the Serializable overload of
        // putExtra.
        intent.putExtra("items", items);

        WorkModuleSubActivity page = Robolectric.buildActivity(WorkModuleSubActivity.class, intent).setup().get();

        CoMenuItemListView list = page.findViewById(R.id.works_sub_item);
        assertEquals(2, list.getChildCount());
        assertEquals("Loans", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Bills", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
        assertTrue(hasText(page.findViewById(R.id.title), finance));

        // The first row is "Loans" with protocol "not json". The toast arrives through the main
        // looper, so idleMainLooper runs it before the check.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.tips_open_plugin_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns true as soon as any TextView in the subtree shows exactly
     * text. A leaf that is not a TextView, or a group with no match, gives false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
