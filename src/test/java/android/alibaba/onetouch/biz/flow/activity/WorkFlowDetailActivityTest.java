package android.alibaba.onetouch.biz.flow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.biz.flow.fragment.WorkFlowDetailFragment;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The work order detail, opened by the route workorder_detail or from the work order list: shows the detail of the tid of the link or of the list's id (which wins over a tid), and a detail that can't be had shows the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkFlowDetailActivityTest {

    @Test
    public void opensTheDetailOfTheLinksWorkOrder() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://workorder_detail?tid=77", new Bundle());
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(WorkFlowDetailActivity.class.getName(), intent.getComponent().getClassName());

        WorkFlowDetailActivity page = Robolectric.buildActivity(WorkFlowDetailActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_workOrder_detail_title), page.getActivityNavTitle());
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_content_activity);
        assertTrue(detail instanceof WorkFlowDetailFragment);
        assertEquals(77L, detail.getArguments().getLong("workOrderId"));

        // the load runs in the background; with no detail the empty view is shown
        View empty = detail.getView().findViewById(R.id.layout_no_item);
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.common_noitem), ((TextView) empty.findViewById(R.id.id_title)).getText().toString());
    }

    @Test
    public void theListsIdWinsOverTheLinksTid() {
        // as WorkFlowListAdapter opens it, here with a link as well
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkFlowDetailActivity.class)
                .setData(Uri.parse("enalibaba://workorder_detail?tid=77"))
                .putExtra(IntentExtrasNamesConstants.WORK_ORDER_ID, 88L);
        WorkFlowDetailActivity page = Robolectric.buildActivity(WorkFlowDetailActivity.class, intent).setup().get();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_content_activity);
        assertEquals(88L, detail.getArguments().getLong("workOrderId"));
    }
}
