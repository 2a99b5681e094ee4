/*
 * Checks that the meeting controller's call-signal receiver, set up as on Android 12L, opens the
 * incoming-call page only for a signal sent from this app's own package. The start's existing
 * receiver for the action is unregistered first. A second package is installed so a broadcast can
 * come from it. SDK_INT is forced down only for the duration of init. The same voice-call signal
 * is then sent from the other app, which must start nothing, and from this app, which must start
 * CallWaitingAnswerActivity.
 */
package com.alibaba.icbu.cloudmeeting.inner.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingEventEnum;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The meeting controller's receiver of call signals: a call that this app's notification hands on opens the incoming-call page; another app can't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PriveTecControllerTest {

    @Test
    public void aCallSignalOpensTheAnswerPageOnlyFromThisAppBelowAndroid13() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start's own registration, made at this SDK, is set aside: here the controller is set up as below Android 13
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(app).getRegisteredReceivers()) {
            // Only receivers whose filter has the controller action are dropped, so the start's
            // other receivers keep running.
            if (registered.intentFilter.hasAction(PriveTecPushUtil.BROADCAST_ACTION_CONTROLLER_INFO)) {
                app.unregisterReceiver(registered.broadcastReceiver);
            }
        }
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package is what lets createPackageContext below return a context for it.
        Shadows.shadowOf(app.getPackageManager()).installPackage(other);
        // Broadcasts sent through this context come from "com.example.other", not from this app.
        Context otherApp = app.createPackageContext("com.example.other", 0);
        // the permission that the manifest asks for and the system grants this app at install
        Shadows.shadowOf(app).grantPermissions(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API 32, below Android 13. The static field is overwritten by reflection so init
        // registers its receiver the pre-13 way.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            PriveTecController.getInstance().init(app);
        } finally {
            // The real SDK level is restored in finally, so later code sees it even if init
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        MeetingSignalData call = new MeetingSignalData();
        call.meetingEvent = AliYunMeetingEventEnum.CALL.getEventName();
        // A voice call with meeting code "778899", between seller1 and buyer1.
        call.meetingType = AliYunMeetingTypeEnum.VOICE.getName();
        call.meetingCode = "778899";
        call.loginId = "seller1";
        call.contactLoginId = "buyer1";
        // The signal travels in the "icbu.cloudmeeting.meeting.info" extra, with channel "push".
        Intent signal = new Intent(PriveTecPushUtil.BROADCAST_ACTION_CONTROLLER_INFO)
                .putExtra("icbu.cloudmeeting.meeting.info", call).putExtra("channel", "push");
        try {
            // Earlier started activities are cleared, so the null check below sees only what the
            // other app's broadcast caused.
            Shadows.shadowOf(app).clearNextStartedActivities();
            otherApp.sendBroadcast(new Intent(signal));
            // Broadcasts are delivered on the main looper, so it is idled before each check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());

            // Sent by this app with setPackage to itself, the signal must reach the receiver and
            // open the answer page.
            app.sendBroadcast(new Intent(signal).setPackage(app.getPackageName()));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(CallWaitingAnswerActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // destroy runs in finally so the controller singleton's receiver doesn't outlive the
            // test.
            PriveTecController.getInstance().destroy();
        }
    }
}
