/*
 * Hands the receiver a tap intent built by hand. The target is wrapped in an immutable
 * PendingIntent under "wrapped_intent", alongside a type and a tag. While the boot is unfinished
 * nothing starts; setting the flag afterward starts the target with its id extra.
 */
package com.alibaba.intl.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A push tap is handled once the boot has finished: the wrapped target is opened then. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PushRouteReceiverTest {

    public static class Target extends Activity {
    }

    @Test
    public void opensTheWrappedTargetOnlyAfterTheBootFinished() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(app, Target.class).putExtra("id", "7");
        // Only the wrapped target is checked by the assertions; type and tag fill out the rest of
        // the tap.
        Intent tap = new Intent()
                .putExtra("wrapped_intent", PendingIntent.getActivity(app, 1, target, PendingIntent.FLAG_IMMUTABLE))
                .putExtra("type", "x_trade_y")
                .putExtra("tag", "t1");
        // The flag lives on the shared runtime context, and this test leaves it true at the end.
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(false);

        new PushRouteReceiver().onReceive(app, tap);
        // While the boot is unfinished, the receiver starts nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // The check comes straight after setting the flag, with no looper idle in between.
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
    }
}
