/*
 * Builds the in-app push service and forces the app's visibility status to background by writing
 * AppVisibleManager's private status field. It restores that field after each test. Each push is
 * sent through onData as UTF-8 JSON with a title, content and meeting link, plus one ext header
 * entry. settle then drives the main looper until a notification shows up or the real-time limit
 * passes. The tests check which pushes are notified: only this service's id, only with a
 * business-type header, and only a call while the app is in the background.
 */
package com.alibaba.icbu.app.seller.accs.innerpush;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.accs.base.TaoBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The push channel's in-app service: a meeting call pushed while the app is in the background is shown as a notification that opens the call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InappPushServiceTest {

    /**
     * The service id the service acts on; pushes sent under any other id post nothing.
     */
    private static final String SERVICE = "icbu-mobile-inapp-push";

    private InappPushService service;
    private Field status;
    /**
     * The visibility status before the test; the manager is a shared singleton, so later tests
     * must see it unchanged.
     */
    private Object statusBefore;

    @Before
    public void appInBackground() throws Exception {
        service = Robolectric.buildService(InappPushService.class).create().get();
        status = AppVisibleManager.class.getDeclaredField("status");
        status.setAccessible(true);
        statusBefore = status.get(AppVisibleManager.getInstance());
        setForeground(false);
    }

    @After
    public void restore() throws Exception {
        status.set(AppVisibleManager.getInstance(), statusBefore);
    }

    private void setForeground(boolean foreground) throws Exception {
        // Foreground is written as 0 and background as 1.
        status.set(AppVisibleManager.getInstance(), foreground ? 0 : 1);
    }

    /**
     * A meeting push link; each meeting code gets a notification of its own. It carries no time, so the meeting
     * controller drops its signal as stale (a fresh one would reach PriveTecController, whose init nothing calls).
     */
    private static String lpUrl(int meetingCode, String event) {
        return "enalibaba://aliyunMeeting?meetingCode=" + meetingCode + "&meetingEvent=" + event + "&aliId=11&contactAliId=22";
    }

    private void push(String serviceId, TaoBaseService.ExtHeaderType header, int meetingCode, String title, String event) {
        TaoBaseService.ExtraInfo info = new TaoBaseService.ExtraInfo();
        // A single ext header entry; which header type is used decides whether the push counts.
        info.extHeader = Collections.singletonMap(header, "meeting");
        String json = "{\"title\":\"" + title + "\",\"content\":\"Tom is calling you\",\"lpUrl\":\"" + lpUrl(meetingCode, event) + "\"}";
        // The user id and data id are fixed; the push is told apart only by its service id,
        // header, title and link.
        service.onData(serviceId, "u1", "d1", json.getBytes(StandardCharsets.UTF_8), info);
    }

    /**
     * Every notification posted so far, read through the shadow of the notification manager.
     */
    private static List<Notification> posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    /** Runs the main looper, and the clock past the call's 2 s delay, until a notification is up or the time is over. */
    private static void settle(long millis) throws InterruptedException {
        // With settle(10000) the loop runs for up to 10 s of real time. Each round sleeps 20 ms
        // and advances looper time by 100 ms, so the 2 s delay is passed after about 20 rounds.
        long end = System.currentTimeMillis() + millis;
        // Stops at the first posted notification, or when the real-time limit is reached.
        while (posted().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aMeetingCallPushedInTheBackgroundPostsANotificationThatOpensTheCall() throws Exception {
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 8801, "Incoming call", "call");
        settle(10000);

        // One notification, whose title and text come from the pushed JSON.
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Incoming call", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tom is calling you", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap's saved intent carries the action and the whole meeting link under push_url.
        Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("icbu.privetec.push.event", tap.getAction());
        assertEquals(lpUrl(8801, "call"), tap.getStringExtra("push_url"));
    }

    @Test
    public void pushesOfOtherServicesOrWithoutABusinessTypeAreIgnored() throws Exception {
        // Wrong service id: ignored.
        push("other-service", TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 1, "other service", "call");
        // Right service, but a TYPE_SID header instead of TYPE_BUSINESS: ignored.
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_SID, 2, "no business type", "call");
        // Only this push qualifies, so the single notification must carry its title.
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 3, "Incoming call", "call");
        settle(10000);

        assertEquals(1, posted().size());
        assertEquals("Incoming call", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void onlyACallThatArrivesInTheBackgroundIsNotified() throws Exception {
        // A cancelled event in the background is not a call, so nothing is posted.
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 4, "cancelled", "cancelled");
        setForeground(true);
        // A call while the app is in front: nothing is posted.
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 5, "in front", "call");
        // Three seconds of real time advance the looper far past the 2 s delay, so anything these
        // pushes scheduled would already have been posted.
        settle(3000);
        assertEquals(0, posted().size());

        setForeground(false);
        // Back in the background, a call is notified.
        push(SERVICE, TaoBaseService.ExtHeaderType.TYPE_BUSINESS, 3, "Incoming call", "call");
        settle(10000);
        assertEquals(1, posted().size());
        assertEquals("Incoming call", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
