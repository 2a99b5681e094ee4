/*
 * Opens the buyer tag manager by its route with a selfAliId query, builds the page from the
 * captured Intent, and exercises the add-label sheet that the create button shows. The sheet's
 * character counter is read before and after typing, and a save with an empty name must leave the
 * sheet open.
 */
package com.alibaba.hermes.im.conversationlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** The buyer chat-tag manager, opened by its route: "create" opens the add-label sheet, which counts the name and keeps an empty one open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CLBuyerTagManageActivityTest {

    @Test
    public void createOpensTheAddLabelSheetThatCountsTheName() {
        Application app = RuntimeEnvironment.getApplication();
        // The account id travels in the route's query; because the page is built from the Intent
        // this produces, whatever the router turns it into reaches the activity.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://tagManageNewBuyer?selfAliId=1001");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CLBuyerTagManageActivity.class.getName(), intent.getComponent().getClassName());
        CLBuyerTagManageActivity page = Robolectric.buildActivity(CLBuyerTagManageActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.cl_tag_manage_tip), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_max_count_tip).getVisibility());
        page.findViewById(R.id.btn_create).performClick();

        // getLatestDialog returns the most recently shown dialog, so this must come right after
        // the click, before anything else shows one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.cl_create_tag_title_create), ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        TextView count = sheet.findViewById(R.id.tv_label_no);
        // The counter reads typed length over a 30-character limit; nothing is typed yet, so it
        // reads 0/30.
        assertEquals("0/30", count.getText().toString());
        // A save with the name still empty must not dismiss the sheet.
        sheet.findViewById(R.id.tv_save).performClick();
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.et_label_name)).setText("VIP");
        // The counter updates right after setText, with no looper idling: "VIP" is 3 characters,
        // hence 3/30.
        assertEquals("3/30", count.getText().toString());
    }
}
