/*
 * Checks that the toast bridge shows a message when bound to a MetaPage screen, and answers error
 * when bound to the application. The message may appear either as a platform toast or as a view
 * added to a window, so shown looks in both places. shows searches a view tree for a TextView
 * whose text matches exactly.
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.metapage.ui.MetaPageActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The MetaPage JS bridge "metapage_toast": a page on a screen shows its message as a toast; without a screen it is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ToastPluginTest {

    /**
     * Searches the view tree depth-first. A null view matches nothing, because instanceof is false
     * for null.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The toast is either a platform toast or a view put on the screen's window. */
    @SuppressWarnings("unchecked")
    private static boolean shown(String text) throws Exception {
        // Checks the latest platform toast first: its text, or for a custom toast its view tree.
        if (ShadowToast.getLatestToast() != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || shows(ShadowToast.getLatestToast().getView(), text))) {
            return true;
        }
        // Otherwise walks the root views the window manager has added, read by reflection from
        // WindowManagerGlobal's private mViews list, since no public API lists them.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : (List<View>) views.get(instance)) {
            if (shows(root, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPageOnAScreenShowsItsMessage() throws Exception {
        // Waits for registration only; the plugin under test is created below with the screen.
        PreferencesPluginTest.plugin("metapage_toast");
        List<String> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add("success");
            }

            @Override
            public void error(String result) {
                answers.add("error");
            }
        };
        MetaPageActivity page = Robolectric.buildActivity(MetaPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MetaPageActivity.class)
                        .setData(Uri.parse("enalibaba://metaPage?page=orderList"))).setup().get();
        WVApiPlugin plugin = WVPluginManager.createPlugin("metapage_toast", page, null);
        assertTrue(plugin instanceof ToastPlugin);
        assertTrue(plugin.execute("show", "{\"content\":\"Saved\"}", callback));
        // Lets the toast work posted to the main looper run before looking for the message.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", answers.get(0));
        assertTrue(shown("Saved"));

        // The same bridge built on the application context has no screen, so show must answer
        // error. That answer is recorded as the second entry.
        WVApiPlugin noScreen = WVPluginManager.createPlugin("metapage_toast", RuntimeEnvironment.getApplication(), null);
        // The return value is not checked here, only the callback.
        noScreen.execute("show", "{\"content\":\"Saved\"}", callback);
        assertEquals("error", answers.get(1));
    }
}
