/*
 * Reaches the history page through the router and drives it by calling its data callbacks directly
 * with parsed entities. It checks the list's item count and view types, the no-data view, and the
 * retry view with its toast. Each test builds a new page, because the last test depends on one
 * page seeing two loads in a row.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityListEntity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The past coupon activities (enalibaba://marketingActivityHistory): the effect summary heads the list; none or a failure show their views, and activities loaded later replace the none view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MarketingActivityHistoryActivityTest {

    /**
     * A plain Activity acts as the caller, so the router's start is recorded on its shadow.
     * setup() then builds the routed page from that same intent.
     */
    private static MarketingActivityHistoryActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://marketingActivityHistory");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MarketingActivityHistoryActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(MarketingActivityHistoryActivity.class, sent).setup().get();
    }

    @Test
    public void theEffectSummaryHeadsTheActivities() {
        MarketingActivityHistoryActivity page = open();
        RecyclerView list = page.findViewById(R.id.rcv_visitor_list_layout_marketing_activity_history);

        // One effect summary plus two activities gives 3 items. The summary is view type 0 at
        // position 0, and the activities are type 1 after it.
        page.onDataLoaded(JSON.parseObject("{\"activitiesEffect\":{\"businessOpportunityCount\":3},"
                + "\"activityList\":[{\"activityId\":1},{\"activityId\":2}]}", MarketingActivityListEntity.class));

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void anEmptyFirstPageShowsNoneAndAFailureShowsTheRetry() {
        MarketingActivityHistoryActivity page = open();
        View none = page.findViewById(R.id.id_cnv_no_product_layout_marketing_activity_history);
        View retry = page.findViewById(R.id.id_view_network_unavailable_display_layout_marketing_activity_history);

        // A page with an empty activityList and no effect shows the no-data view.
        page.onDataLoaded(JSON.parseObject("{\"activityList\":[]}", MarketingActivityListEntity.class));
        assertEquals(View.VISIBLE, none.getVisibility());

        // The error text is shown verbatim as a toast, and the retry view appears on the same page
        // that just showed no data.
        page.onLoadDataError("Service busy");
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Service busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activitiesLoadedAfterAnEmptyPageHideTheNoneView() {
        MarketingActivityHistoryActivity page = open();
        View none = page.findViewById(R.id.id_cnv_no_product_layout_marketing_activity_history);
        View list = page.findViewById(R.id.rcv_visitor_list_layout_marketing_activity_history);

        // An empty page followed by a page with one activity must hide the no-data view again and
        // show the list, so a later load is not masked by an earlier empty one.
        page.onDataLoaded(JSON.parseObject("{\"activityList\":[]}", MarketingActivityListEntity.class));
        page.onDataLoaded(JSON.parseObject("{\"activityList\":[{\"activityId\":1}]}", MarketingActivityListEntity.class));

        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
