/*
 * Drives MiPushBroadcastReceiver by broadcasting MI_PUSH_ACTION with an int MI_PUSH_TYPE and a
 * Serializable MI_PUSH_DATA. send() drains the main looper, so the receiver has run before any
 * check. A register result stores the registration id under an appKey-based key in push_sp only
 * when retCode is 0. A passthrough with an event_id becomes a NOTICE_TYPE start of
 * ListenerService. A click starts InitActivity. Recorded starts are cleared before each check, and
 * listenerServiceStarts drains them as it reads.
 */
package com.alibaba.tcms.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.tcms.XPushManager;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.daldafen.launcher.business.splash.InitActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The second push channel's broadcast: a register result keeps the registration id, a passthrough message goes on to the push listener service, a tapped notification opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MiPushBroadcastReceiverTest {

    @Test
    public void aSuccessfulRegisterResultKeepsTheRegistrationIdAndAFailedOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        String key = "miPush_regId_key_" + XPushManager.appKey;
        // The data is a JSON string here; a String satisfies the Serializable parameter of send().
        send(MiPushConstants.MI_PUSH_COMMAND_REGISTER_TYPE, "{\"retCode\":0,\"miPushRegId\":\"reg-7\"}");
        assertEquals("reg-7", IMPrefsTools.getPreferences(app, "push_sp").getString(key, null));

        // With retCode 70000001 the id reg-8 is ignored and reg-7 stays, so only retCode 0 writes
        // the key.
        send(MiPushConstants.MI_PUSH_COMMAND_REGISTER_TYPE, "{\"retCode\":70000001,\"miPushRegId\":\"reg-8\"}");
        assertEquals("reg-7", IMPrefsTools.getPreferences(app, "push_sp").getString(key, null));
    }

    @Test
    public void aWakeUpPassthroughIsHandedToTheListenerService() throws Exception {
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains and then clears starts from the app's own launch, so only the passthrough's
        // starts are counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        shadowApp.clearStartedServices();
        Map<String, String> extra = new HashMap<>();
        // event_id 1 and msg_id m-3 should come out as eventid in the data JSON and as
        // xpush_msg_id on the forwarded intent.
        extra.put("event_id", "1");
        extra.put("msg_id", "m-3");
        send(MiPushConstants.MI_PUSH_PASSTHROUGH_TYPE, new Message("hello", extra));

        List<Intent> starts = listenerServiceStarts(shadowApp);
        assertEquals(1, starts.size());
        Intent forwarded = starts.get(0);
        assertEquals("NOTICE_TYPE", forwarded.getStringExtra("xpush_type"));
        assertEquals("m-3", forwarded.getStringExtra("xpush_msg_id"));
        JSONObject data = new JSONObject(forwarded.getStringExtra("xpush_data"));
        // The forwarded data is activeim even though the message content is hello, so the content
        // is not what gets passed on.
        assertEquals("activeim", data.getString("data"));
        assertEquals("1", data.getString("eventid"));

        extra.clear(); // no data and no event: nothing to hand on
        extra.put("msg_id", "m-4");
        send(MiPushConstants.MI_PUSH_PASSTHROUGH_TYPE, new Message("hello", extra));
        // listenerServiceStarts drained the first forward, so an empty result here belongs to the
        // second send alone.
        assertTrue(listenerServiceStarts(shadowApp).isEmpty());
    }

    @Test
    public void aTappedNotificationBringsUpTheLauncherInANewTask() {
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        shadowApp.clearNextStartedActivities();
        // A click needs no payload, so null goes in as the data extra.
        send(MiPushConstants.MI_PUSH_NOTIFICATION_CLICK_TYPE, null);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The starts of the push listener service; the app's own start may start other services meanwhile. */
    private static List<Intent> listenerServiceStarts(ShadowApplication shadowApp) {
        List<Intent> starts = new ArrayList<>();
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            // Filters by component class name, so services started during the app's launch do not
            // count.
            if ("com.alibaba.tcms.service.ListenerService".equals(started.getComponent().getClassName())) {
                starts.add(started);
            }
        }
        return starts;
    }

    /**
     * Every message type uses the same action; draining the looper makes each send complete before
     * the caller's checks.
     */
    private static void send(int type, java.io.Serializable data) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MiPushConstants.MI_PUSH_ACTION)
                .putExtra(MiPushConstants.MI_PUSH_TYPE, type).putExtra(MiPushConstants.MI_PUSH_DATA, data));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push message as the push SDK hands it over. */
    static class Message extends MiPushMessage {
        private final String content;
        private final Map<String, String> extra;

        Message(String content, Map<String, String> extra) {
            this.content = content;
            this.extra = extra;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public Map<String, String> getExtra() {
            return extra;
        }
    }
}
