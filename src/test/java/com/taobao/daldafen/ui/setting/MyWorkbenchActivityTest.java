/*
 * Opens the workbench settings for an account signed in by the @Before hook and watches the
 * loading dialog. The @Before hook also puts a database key into DBPwdUtil's cache; the @After
 * hook logs the account out and puts the previous cached value back. Each test therefore leaves
 * the shared account and key state as it found it. One test uses the signed-in id and checks the
 * empty domain answer and the refusal to save; the other uses an id that was never signed in and
 * only checks that the wait ends.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The workbench settings of an account, opened from its profile settings: it loads the account's business domains and refuses to save none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MyWorkbenchActivityTest {

    /**
     * Long nick of the account signed in before each test; logout uses it to remove that same
     * account.
     */
    private static final String LONG_NICK = "cntaobaobench";
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("p6-key");
        // Signs in user id 7301L, the id the first test opens the page with.
        ForeAccounts.signInWithSession(7301L, "bench", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void loadsTheDomainsAndRefusesToSaveNone() throws InterruptedException {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // 7301L matches the account signed in by the @Before hook.
        MyWorkbenchActivity.start(profile, false, 7301L);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        MyWorkbenchActivity page = Robolectric.buildActivity(MyWorkbenchActivity.class, intent).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        // A ProgressDialog is already showing when setup returns, so the domain request has
        // started by then.
        assertTrue(wait instanceof ProgressDialog);

        // the domain request answers (here with no domains): the wait ends, the page stays
        assertTrue(LocalGateway.await(() -> !wait.isShowing()));
        assertFalse(page.isFinishing());
        Button save = page.findViewById(R.id.save_btn);
        assertFalse(save.isEnabled());

        // Called directly rather than through the disabled button; with no domain selected it
        // raises the no-jobs toast.
        page.postUserDomain();
        assertEquals(page.getString(R.string.settings_workbench_no_jobs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forAnAccountThatIsNotLoadedTheWaitStillEnds() throws InterruptedException {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // 7302L was never signed in, so the page opens for an account that is not loaded.
        MyWorkbenchActivity.start(profile, false, 7302L);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        // The built page is not kept; only the dialog it shows is watched.
        Robolectric.buildActivity(MyWorkbenchActivity.class, intent).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);

        assertTrue(LocalGateway.await(() -> !wait.isShowing()));
    }
}
