/*
 * Signs an account in, opens AssistActivity the way the settings screen starts it, and drives its
 * rows, found by their title text. The tests check which rows are shown and that the shake row
 * flips the per-account value stored by SettingManager. They also check that the message check
 * asks a question, or starts DiagnoseActivity once "as_require_refused" is set, and that the
 * notice row shows a progress dialog and then a toast. Setup swaps in a database key and signs in;
 * teardown sets the shake value back to true, removes the refusal flag, logs out and restores the
 * key.
 */
package com.taobao.qianniu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.ui.setting.mcdiagnose.DiagnoseActivity;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The assist tools page opened from the settings: its rows, the shake-report switch it stores per account, the message check it opens and the notice reset it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AssistActivityTest {

    /**
     * Long nick of the signed-in account; the shake value is stored and read under it.
     */
    private static final String LONG_NICK = "cntaobaoassist";
    /**
     * The previous DBPwdUtilKey value, restored in signOut.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("assist-key");
        ForeAccounts.signInWithSession(7401L, "assist", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        // Sets the switch back to true, the value the shake test expects before its first click.
        new SettingManager().setShakeReport(LONG_NICK, true);
        PriviVel.global().remove("as_require_refused");
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /** DiagnoseActivity.start() starts from AppContext's context, which may be an earlier test's app. */
    private static Intent nextStarted() throws Exception {
        // Unwraps every ContextWrapper layer to reach the base context that performs the starts.
        Context base = AppContext.getInstance().getContext();
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        // that app's ContextImpl starts through its own ActivityThread's instrumentation, not this test's
        Field thread = base.getClass().getDeclaredField("mMainThread");
        thread.setAccessible(true);
        Instrumentation instrumentation = ((ActivityThread) thread.get(base)).getInstrumentation();
        // getNextStartedActivity is reached through reflection on ShadowInstrumentation and called
        // on the shadow that Shadow.extract returns for that instrumentation.
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(Shadow.extract(instrumentation));
    }

    private static AssistActivity open() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes 7401L, the same user id that signIn used; the recorded intent then builds the
        // page.
        Utils.startActivity(settings, AssistActivity.class, 7401L);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
    }

    /**
     * Scans the list's direct children for one whose first child shows the given title. It returns
     * null when none matches, which the callers' assertions or clicks then expose.
     */
    private static View row(AssistActivity page, int titleId) {
        CoMenuItemListView list = page.findViewById(R.id.menu_listview);
        String title = page.getString(titleId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Assumes each row is a ViewGroup whose first child is the title TextView; any other
            // row layout throws ClassCastException here.
            if (title.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theShakeRowFlipsTheAccountsStoredSwitch() {
        AssistActivity page = open();
        assertNotNull(row(page, R.string.setting_mc_diagnose));
        assertNotNull(row(page, R.string.setting_recover_btn));
        View shake = row(page, R.string.setting_open_shake_feedback);
        // The value starts as true, and each click below flips the stored value, which is checked
        // after every click.
        assertTrue(new SettingManager().getShakeReport(LONG_NICK));

        shake.performClick();
        assertFalse(new SettingManager().getShakeReport(LONG_NICK));
        shake.performClick();
        assertTrue(new SettingManager().getShakeReport(LONG_NICK));
    }

    @Test
    public void theMessageCheckOpensTheDiagnosePageOnceTheDetectionWasRefused() throws Exception {
        // With the refusal flag set, the row must skip its question and start the diagnose page.
        PriviVel.global().putBoolean("as_require_refused", true);
        AssistActivity page = open();
        row(page, R.string.setting_mc_diagnose).performClick();
        // That start goes through AppContext's context, so the host activity's shadow would not
        // record it; nextStarted reads the right instrumentation.
        Intent started = nextStarted();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        // The kd extra must be true; false is the default returned when the extra is missing.
        assertTrue(started.getBooleanExtra("kd", false));
    }

    @Test
    public void theNoticeRowResetsTheNoticesAndSaysWhenTheChatIsOffline() throws Exception {
        AssistActivity page = open();
        row(page, R.string.setting_open_all_notice_btn).performClick();
        // The progress dialog is checked right after the click, while the reset is still running.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String offline = page.getString(R.string.need_login_ww);
        // await must return true, meaning the latest toast came to read the offline text; the
        // dialog must be closed by then.
        assertTrue(LocalGateway.await(() -> offline.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMessageCheckAsksAgainAfterItsQuestionWasDismissed() {
        AssistActivity page = open();
        row(page, R.string.setting_mc_diagnose).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // Cancelling and then draining the main looper lets any cancel handling posted there run
        // before the second click.
        first.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        row(page, R.string.setting_mc_diagnose).performClick();
        // A new dialog object must be shown, not the first one again.
        assertTrue(ShadowDialog.getLatestDialog() != first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
