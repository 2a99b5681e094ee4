/*
 * Reaches the visitor chooser through the router and feeds its callbacks parsed entities. It
 * checks the total label, the rows and the message view. It checks that add refuses without a
 * choice, and how the add-visitors result is handled, first as null and then as success. Each test
 * opens a new page.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.AppendUserInActivityEntity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorListAndActivityEntity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Choosing visitors for a coupon activity (enalibaba://marketingVisitorList): the list, the need to choose, the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelVisitorActivityTest {

    /**
     * The routed intent is read from the caller's shadow and then used to build the page, so any
     * extras the route adds reach the page.
     */
    private static SelVisitorActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://marketingVisitorList");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SelVisitorActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(SelVisitorActivity.class, sent).setup().get();
    }

    @Test
    public void listsTheVisitorsAndAddsOnlyAChoice() {
        SelVisitorActivity page = open();

        // totalVisitor 12 with two visitor rows and an activity. The label shows the server total,
        // not the row count.
        page.onCheckActivityLimitWithListData(JSON.parseObject("{\"totalVisitor\":12,\"activity\":{\"activityId\":9},"
                + "\"visitorList\":[{\"visitorId\":\"v1\"},{\"visitorId\":\"v2\"}]}", VisitorListAndActivityEntity.class));

        // The test compares against a literal English string, so it depends on the default English
        // resources.
        assertEquals("12 visitors", ((TextView) page.findViewById(R.id.sel_visitor_total)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.sel_visitor_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.sel_visitor_message).getVisibility());

        // With no visitor chosen, add shows the none-selected toast and the page stays open.
        page.findViewById(R.id.sel_visitor_add).performClick();
        assertEquals(page.getString(R.string.sel_visitor_none_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // A null result counts as failure and shows the add-failed toast. The page is not closed,
        // so the success result can follow on the same page.
        page.appendUserToActivityResult(null);
        assertEquals(page.getString(R.string.sel_visitor_add_failed), ShadowToast.getTextOfLatestToast());
        // A result with success true shows the added toast, sets RESULT_OK and finishes the page.
        page.appendUserToActivityResult(JSON.parseObject("{\"success\":true}", AppendUserInActivityEntity.class));
        assertEquals(page.getString(R.string.sel_visitor_added), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noVisitorsYetShowsTheActivitysHint() {
        SelVisitorActivity page = open();

        // With no visitors and no list, the page shows the activeTimeBucket text in the message
        // view.
        page.onCheckActivityLimitWithListData(JSON.parseObject("{\"totalVisitor\":0,\"activeTimeBucket\":\"Come back tomorrow\"}",
                VisitorListAndActivityEntity.class));

        TextView message = page.findViewById(R.id.sel_visitor_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Come back tomorrow", message.getText().toString());
    }
}
