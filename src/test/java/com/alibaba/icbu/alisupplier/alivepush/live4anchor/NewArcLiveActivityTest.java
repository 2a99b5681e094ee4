/*
 * Robolectric tests for the live room activity. The first test makes the plugin's "pushToLive"
 * call to get the exact intent the room is started with. It then walks the room through setup, a
 * back press, pause and teardown, checking the permission request, the keep-screen-on flag and the
 * static isLive mark at each step. The second test pre-grants the media permissions and starts the
 * room from an empty intent, to show that the room stays open.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import android.alibaba.support.permission.targetsdk.PermissionUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The live room that the live plug-in's "pushToLive" opens: the screen stays on while it is in front, and back does not leave the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NewArcLiveActivityTest {

    @Test
    public void keepsTheScreenOnInFrontAndBackDoesNotLeave() {
        // The plugin starts the room from this host activity, and the host's shadow keeps the
        // started intent for the checks below.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject param = new JSONObject();
        param.put("uuid", "live-43");
        // The result callback ignores its Result, because only the started intent matters here.
        new AlivePushPlugin().onMethodCall(caller, "pushToLive", param, result -> { });
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(NewArcLiveActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NewArcLiveActivity> room = Robolectric.buildActivity(NewArcLiveActivity.class, intent).setup();
        // the room asks for the camera and the microphone first
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The request is read only after the main looper has idled, so a request posted during
        // setup has already run.
        String[] asked = Shadows.shadowOf(room.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.CAMERA));
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.RECORD_AUDIO));
        int flags = room.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Back goes through the dispatcher, so any callback the room registered there handles it,
        // and the room must not start finishing.
        room.get().getOnBackPressedDispatcher().onBackPressed();
        assertFalse(room.get().isFinishing());

        // Pausing alone, without stopping, is enough to clear the flag again.
        room.pause();
        assertEquals(0, room.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // leaving the room clears the mark that makes incoming calls answer busy
        assertTrue(NewArcLiveActivity.isLive);
        // isLive is static and outlives the instance, so checking it before teardown shows it was
        // set while the room was up.
        room.stop().destroy();
        assertFalse(NewArcLiveActivity.isLive);
    }

    @Test
    public void opensWithGrantedPermissionsAndNoPageAddress() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Whatever PermissionUtil.getMediaPermissionForSave returns for the camera, microphone and
        // Bluetooth permissions is granted, so the room has nothing left to ask for.
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getMediaPermissionForSave(app, false, true,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.BLUETOOTH_CONNECT).toArray(new String[0]));

        // The intent carries no extras, and the room still opens and does not finish.
        ActivityController<NewArcLiveActivity> room = Robolectric.buildActivity(NewArcLiveActivity.class, new Intent()).setup();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(room.get().isFinishing());
        room.pause().stop().destroy();
    }
}
