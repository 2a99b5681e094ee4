/*
 * Opens WorkFlowListActivity by route and by a plain intent. It checks the pager's two pages and
 * what picking a category changes. The page's fragments are read straight from its mFragmentList
 * field.
 */
package android.alibaba.onetouch.biz.flow.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.order.R;
import android.app.Application;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The route "workorder_list" opens the work orders in two pages, open and closed; a picked category names the page and becomes the filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkFlowListActivityTest {

    @Test
    public void showsTheOpenAndTheClosedWorkOrders() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://workorder_list");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WorkFlowListActivity.class.getName(), intent.getComponent().getClassName());

        WorkFlowListActivity page = Robolectric.buildActivity(WorkFlowListActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.pager_my_question);
        assertEquals(2, pager.getAdapter().getCount());
        // Each list fragment gets its status group as the workOrderStatusGroup argument:
        // NOT_CLOSED at index 0, CLOSED at index 1.
        assertEquals("NOT_CLOSED", page.mFragmentList.get(0).getArguments().getString("workOrderStatusGroup"));
        assertEquals("CLOSED", page.mFragmentList.get(1).getArguments().getString("workOrderStatusGroup"));
    }

    @Test
    public void aPickedCategoryNamesThePageAndFiltersBothLists() {
        Application app = RuntimeEnvironment.getApplication();
        // A plain intent with no link is enough here, since the route is checked in the test
        // above.
        WorkFlowListActivity page = Robolectric.buildActivity(WorkFlowListActivity.class,
                new Intent(app, WorkFlowListActivity.class)).setup().get();
        ItemExpandList refunds = new ItemExpandList();
        refunds.title = "Refunds";
        refunds.type = "REFUND";
        // onExpandedSelected is called directly with a category item, as a selection would call
        // it; the false argument is passed as given.
        page.onExpandedSelected(refunds, false);

        // getType now returns the picked item's type, REFUND.
        assertEquals("REFUND", page.getType());
        // The page name sits in the action bar's custom view rather than its standard title, so it
        // is looked up by id there.
        TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_expandable_title);
        assertEquals("Refunds", title.getText().toString());
    }
}
