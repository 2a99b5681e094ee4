/*
 * Checks the module loading page for a signed-in account. start takes no caller, so the intent it
 * sends is read from the instrumentation that actually started it. The page built from that intent
 * shows a loading tip, then the done tip after 300 ms of main looper time, and finishes after
 * another 300 ms. signIn seeds a database key and signs in through ForeAccounts; signOut logs out
 * before restoring the saved key.
 */
package com.taobao.daldafen.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** The module loading screen: it asks for the account's module list, says so, and closes once the list event has come. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ConfigClientModuleActivityTest {

    /**
     * The same key is used for sign-in in setup and for logout in teardown.
     */
    private static final String LONG_NICK = "cntaobaomodules";
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        // The returned previous key is kept so signOut can put it back.
        savedKey = DBPwdUtilKey.set("modules-key");
        ForeAccounts.signInWithSession(7601L, "modules", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /** start() starts from AppContext's context, which may be an earlier test's app. */
    private static Intent nextStarted() throws Exception {
        // Unwraps every ContextWrapper layer to reach the underlying context, whose class declares
        // mMainThread.
        Context base = AppContext.getInstance().getContext();
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        // that app's ContextImpl starts through its own ActivityThread's instrumentation, not this test's
        Field thread = base.getClass().getDeclaredField("mMainThread");
        thread.setAccessible(true);
        Instrumentation instrumentation = ((ActivityThread) thread.get(base)).getInstrumentation();
        // The method is looked up on ShadowInstrumentation and invoked on the shadow of that
        // thread's instrumentation, so it reads the queue start wrote to.
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        return (Intent) next.invoke(Shadow.extract(instrumentation));
    }

    @Test
    public void showsTheLoadingTipThenTheDoneTipAndCloses() throws Exception {
        // start is called with both flags true, from AppContext's context, which is why
        // nextStarted is used instead of a caller's shadow.
        ConfigClientModuleActivity.start(true, true);
        Intent intent = nextStarted();
        assertEquals(ConfigClientModuleActivity.class.getName(), intent.getComponent().getClassName());
        ConfigClientModuleActivity page = Robolectric.buildActivity(ConfigClientModuleActivity.class, intent).setup().get();
        TextView tip = page.findViewById(R.id.txt_tip);
        assertEquals(page.getString(R.string.layout_client_module_tip), tip.getText().toString());

        // The first 300 ms must bring the done tip without finishing the page, and the second 300
        // ms must finish it; changing the page's delays means changing these steps.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(page.getString(R.string.layout_client_module_suc_tip), tip.getText().toString());
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }
}
