/*
 * Calls jumpToFlowStatusPage with a flow id and a type, and checks the intent it starts. It then
 * builds ActivityFlowStatus from that intent and reads the arguments of the fragment in its
 * content container.
 */
package android.alibaba.onetouch.biz.flow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.biz.flow.AliOneTouchFlowRouteImpl;
import android.alibaba.onetouch.biz.flow.fragment.FragmentFlowStatus;
import android.alibaba.onetouch.order.R;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A flow's progress page, opened by the flow route's helper from a push: the status fragment gets the flow's id and type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityFlowStatusTest {

    @Test
    public void showsTheStatusOfTheNamedFlow() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context rather than an activity, as from a push, which is
        // why the intent needs a new task.
        AliOneTouchFlowRouteImpl.getInstance().jumpToFlowStatusPage(app, "b42", "EXPORT");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that bit alone, whatever other flags are set;
        // starting an activity from a non-activity context without it fails on a device.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityFlowStatus page = Robolectric.buildActivity(ActivityFlowStatus.class, intent).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_content_activity);
        assertEquals(FragmentFlowStatus.class, shown.getClass());
        // The id and type given to the helper reach the fragment's arguments as bizId and bizType,
        // so the intent extras are carried through the page into it.
        assertEquals("b42", shown.getArguments().getString("bizId"));
        assertEquals("EXPORT", shown.getArguments().getString("bizType"));
    }
}
