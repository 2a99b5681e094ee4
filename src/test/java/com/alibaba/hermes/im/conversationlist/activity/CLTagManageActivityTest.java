/*
 * Opens the seller tag manager by its route, builds it from the captured Intent, and checks the
 * state with no tags: the empty layout shown instead of the list, and an enabled add button
 * labelled with the create text and a 0/30 count. Clicking add must show a
 * CLSellerAddTagPopWindow, and the page's own back control must finish the page.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.conversationlist.view.seller.CLSellerAddTagPopWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chat-tag manager, opened by its route: with no tags the empty view, the add button counting 0 of 30 opening the add sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CLTagManageActivityTest {

    @Test
    public void withoutTagsShowsTheEmptyViewAndAddOpensTheAddSheet() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://tagManageNew");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CLTagManageActivity.class.getName(), intent.getComponent().getClassName());
        CLTagManageActivity page = Robolectric.buildActivity(CLTagManageActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.seller_add_tag_empty_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.seller_recycler_tag_list).getVisibility());
        TextView add = page.findViewById(R.id.seller_manage_add_tag);
        // The label is the create string plus " (0/30)", that is 0 tags out of a limit of 30.
        assertEquals(page.getString(R.string.cl_tag_edit_create) + " (0/30)", add.getText().toString());
        assertTrue(add.isEnabled());

        add.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is the latest dialog shown, so the type check proves the add button opened
        // this particular window, and that it is visible.
        assertTrue(sheet instanceof CLSellerAddTagPopWindow && sheet.isShowing());
        // seller_manage_back is a view in the page, not the system back key; clicking it must
        // finish the activity.
        page.findViewById(R.id.seller_manage_back).performClick();
        assertTrue(page.isFinishing());
    }
}
