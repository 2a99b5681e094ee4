package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.home.HomeBaseFragment;
import com.daldafen.workbench.business.home.HomeDataFragment;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.desktop.tab.ShadowFrameworkTabHost;
import com.taobao.daldafen.module.login.utils.LoginUtils;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;
import com.taobao.qianniu.module.settings.MiniFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The main desktop of a signed-in seller, opened by the page path "main_desktop": home first, a tap on a tab shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class,
        shadows = {ShadowFrameworkTabHost.class, ShadowFrameworkTabHost.ShadowFrameworkTabSpec.class})
public class MainActivityTest {

    private static final String LONG_NICK = "cntaobaodesktopseller";
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("desk-key");
        ForeAccounts.signInWithSession(7421L, "desktopseller", LONG_NICK);
        // a sign-in ends guest mode (UnifyLoginNode), which an earlier test's sign-in page turns on
        // and in which the desktop keeps the "mine" tab closed
        LoginUtils.setGuestLoginMode(false);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    private static Fragment shown(MainActivity desktop) {
        Fragment page = null;
        for (Fragment fragment : desktop.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.tab_content_container && fragment.isVisible()) {
                assertTrue(page == null);
                page = fragment;
            }
        }
        return page;
    }

    private static void tap(TabHost tabs, int index) {
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, tabs.getCurrentTab());
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            assertEquals(i == index, tabs.getTabWidget().getChildTabViewAt(i).isSelected());
        }
    }

    private static MainActivity openDesktop() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UIPageRouter.startActivity(caller, "main_desktop", null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        MainActivity desktop = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // opened without the sign-in workflow, the desktop starts it again (QnWorkflowExHandler), and its sign-in
        // page turns guest mode on on a background thread and waits; the seller is signed in, so that page is left
        assertTrue(LocalGateway.await(() -> LoginController.getInstance().isLogining()));
        assertTrue(LocalGateway.await(() -> {
            LoginController.getInstance().cancleUILoginWait();
            return !LoginController.getInstance().isLogining();
        }));
        LoginUtils.setGuestLoginMode(false);
        return desktop;
    }

    @Test
    public void opensOnTheHomePageAndTheTabsSwitchPages() throws Exception {
        MainActivity desktop = openDesktop();

        TabHost tabs = desktop.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        Fragment home = shown(desktop);
        assertTrue(home instanceof HomeBaseFragment);
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof HomeDataFragment);
        assertTrue(tabs.getTabWidget().getChildTabViewAt(0).isSelected());
        assertTrue(desktop.findViewById(R.id.base_title_bar).isShown());

        tap(tabs, 1);
        assertTrue(shown(desktop) instanceof SessionFlutterFragment);
        tap(tabs, 2);
        assertTrue(shown(desktop) instanceof MiniFragment);
        assertFalse(desktop.findViewById(R.id.base_title_bar).isShown());
    }

    /** The intent that the sign-in hands to the application context starts the desktop in a new task, on top of a cleared one. */
    @Test
    public void theStartIntentOpensANewTask() {
        int flags = MainActivity.getStartIntent(RuntimeEnvironment.getApplication()).getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, flags);
    }

    /** The options menu: "Exit" asks with its title; "Log out", then OK, shows its progress and signs the seller out. */
    @Test
    public void theMenusExitAsksAndLogOutSignsTheSellerOut() throws Exception {
        MainActivity desktop = openDesktop();
        Menu menu = new RoboMenu(desktop);
        assertTrue(desktop.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));

        assertTrue(desktop.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_exit)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(desktop.getString(R.string.app_exit),
                ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) exit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        desktop.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(desktop.getString(R.string.doing_logout),
                Shadows.shadowOf((ProgressDialog) progress).getMessage().toString());
        assertTrue(LocalGateway.await(() -> AccountManager.getInstance().getOnlineAccount(LONG_NICK) == null));

        // the program goes on to the sign-in page and waits for a sign-in, which leaving the page ends
        Intent[] signIn = new Intent[1];
        assertTrue(LocalGateway.await(() -> (signIn[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && AliUserLoginActivity.class.getName().equals(signIn[0].getComponent().getClassName())));
        Robolectric.buildActivity(AliUserLoginActivity.class, signIn[0]).setup().destroy();
        assertTrue(LocalGateway.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("showPageLoginThread"))));
    }
}
