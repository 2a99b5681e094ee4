/*
 * Drives the uniform uri executor end to end under Robolectric. Each test stores an account for
 * user 7400, then dispatches the bundle's lazy init so the executors get registered. It executes a
 * module uri for that user and polls the activity starts recorded by AppContextStarts for the
 * expected page. The shared long nick ties each test's added account to the logout in signOut, so
 * the account does not outlive the test. nextStarted is the test's only way of waiting for the
 * executor's background work.
 */
package com.taobao.daldafen.biz.protocol.uniformuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.setting.messageattention.MsgAttentionSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The module uri executor (registered by ProtocolRegister on the bundle's lazy init): a module uri naming the message sub-module opens the message settings for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QnModuleUriExecutorTest {

    /**
     * Long nick of the account both tests add. signOut logs out by this same value, so it must
     * match the setLongNick calls.
     */
    private static final String LONG_NICK = "cnalichnmodbob";

    @After
    public void signOut() {
        AccountManager.getInstance().logout(LONG_NICK);
    }

    /**
     * Polls up to 100 rounds of 50 ms, about 5 s. Each round runs the main looper's queued tasks,
     * then drains the recorded starts and returns the first whose component class name equals the
     * page's name. Starts of other pages are consumed and lost. It returns null on timeout, which
     * the callers' assertNotNull turns into a failure.
     */
    private static Intent nextStarted(Class<?> page) throws InterruptedException {
        // the executor works on a background thread
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // started through AppContext's context, which may be an earlier test's application
            for (Intent sent = AppContextStarts.nextActivity(); sent != null; sent = AppContextStarts.nextActivity()) {
                // An intent with no component yields null here, which never equals a class name,
                // so implicit intents are skipped rather than throwing.
                if (page.getName().equals(sent.getComponent() == null ? null : sent.getComponent().getClassName())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theMessageSubModuleOpensTheMessageSettingsForTheAccount() throws Exception {
        Account account = new Account();
        account.setUserId(7400L);
        account.setNick("modbob");
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        Uri uri = Uri.parse("tbsellerplatform://?module=module_setting&sub_module=sub_module_msg");
        // the bundle registers its executors (ProtocolRegister) on the lazy init that the first protocol lookup dispatches
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
        // User id 7400 matches the stored account's id, and the first test expects that same id
        // back as key_user_id on the settings intent.
        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, 7400L, null);
        Intent opened = nextStarted(MsgAttentionSettingsActivity.class);
        assertNotNull(opened);
        // getLongExtra defaults to 0, so a missing key_user_id fails as 0 instead of throwing.
        assertEquals(7400L, opened.getLongExtra("key_user_id", 0));
    }

    @Test
    public void theNotifySubModuleOpensTheSubscriptions() throws Exception {
        Account account = new Account();
        account.setUserId(7400L);
        account.setNick("modbob");
        account.setLongNick(LONG_NICK);
        AccountManager.getInstance().addAccount(account);
        // Same setup as the test above. Only the sub_module value differs, and it selects the
        // subscriptions page instead of the message settings.
        Uri uri = Uri.parse("tbsellerplatform://?module=module_setting&sub_module=sub_module_notify");
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null);
        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, 7400L, null);
        assertNotNull(nextStarted(SubscriptionActivity.class));
    }
}
