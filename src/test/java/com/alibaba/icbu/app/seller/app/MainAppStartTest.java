/*
 * Drives the program's start under Robolectric in four tests. A first start goes from the launcher
 * to the consent startup page and then to the consent dialog, whose Agree stores consent and
 * starts the launcher again. A consented start finishes MainApp's onCreate and shows the guide. A
 * new user goes from the guide's last page to the sign-in form, which reports an empty account and
 * then a refusal. A seller with a stored session skips the guide and reaches the desktop, with a
 * LocalGateway answering the token call. Robolectric only records the intents a screen starts, so
 * each test builds the next activity itself.
 */
package com.alibaba.icbu.app.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.image.base.ImageUtilInterface;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.privacy.PrivacyControlImpl;
import com.alibaba.icbu.app.seller.privacy.PrivacySupplierDialogActivity;
import com.alibaba.icbu.app.seller.privacy.PrivacySupplierStartupActivity;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.daldafen.launcher.business.splash.InitActivity;
import com.daldafen.launcher.business.splash.controller.InitActivityController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.qianniu.module.login.aliuser.mvp.view.TaobaoLoginFragment;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import com.taobao.daldafen.desktop.tab.ShadowFrameworkTabHost;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start under Robolectric, its host here: MainApp from the manifest, then the launcher
 * that the manifest names. It prints each screen's views with their texts (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
public class MainAppStartTest {

    /** The same MainApp, with the consent already stored when the process starts, as on any start after the first. */
    public static class ConsentedMainApp extends FreshProcessMainApp {
        /**
         * Consent is stored before super runs, so FreshProcessMainApp's resets and MainApp's whole
         * start already find it.
         */
        @Override
        public void attachBaseContext(Context base) {
            // It is given base because the Application has no base context of its own until
            // super.attachBaseContext returns.
            new PrivacyControlImpl().agreePrivacy(base);
            super.attachBaseContext(base);
        }
    }

    /**
     * The same MainApp in a new process: Robolectric keeps static fields from test to test, so the
     * privacy interceptor's once-a-process registration is cleared as a fresh process has it.
     */
    public static class FirstStartMainApp extends FreshProcessMainApp {
        /**
         * Clears the static flag before super, so this start registers the interceptor again
         * instead of finding an earlier test's registration.
         */
        @Override
        public void attachBaseContext(Context base) {
            try {
                Field intercepting = PrivacyInterceptor.class.getDeclaredField("sIntercepting");
                intercepting.setAccessible(true);
                intercepting.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                // A field that is absent or cannot be set fails the test here, rather than letting
                // it start with an earlier test's flag.
                throw new AssertionError(e);
            }
            super.attachBaseContext(base);
        }
    }

    /**
     * Each started activity is built from the intent the previous one recorded, so every hop of
     * the consent flow is checked in order.
     */
    @Test
    @Config(application = FirstStartMainApp.class)
    public void firstStartAsksForConsentAndStartsAgainOnAgree() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);

        Activity launcher = Robolectric.buildActivity(InitActivity.class, launcherIntent(app)).setup().get();
        print("launcher " + launcher.getClass().getName(), launcher.getWindow().getDecorView());
        // getNextStartedActivity takes the oldest recorded start. Asserting that it is the startup
        // page shows the launcher went no further without consent.
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(PrivacySupplierStartupActivity.class.getName(), next.getComponent().getClassName());

        Activity startup = Robolectric.buildActivity(PrivacySupplierStartupActivity.class, next).setup().get();
        Intent dialogIntent = Shadows.shadowOf(startup).getNextStartedActivity();
        assertEquals(PrivacySupplierDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        Activity dialogActivity = Robolectric.buildActivity(PrivacySupplierDialogActivity.class, dialogIntent).setup().get();
        // getLatestDialog returns the last dialog shown, which is the one the dialog activity's
        // setup has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        print("privacy dialog", dialog.getWindow().getDecorView());

        // The match is on the exact label text, so the label shown under the test's locale must
        // read "Agree".
        Button agree = findButton(dialog.getWindow().getDecorView(), "Agree");
        assertNotNull(agree);
        agree.performClick();
        // A new PrivacyControlImpl reads the consent back from the Application, so this checks
        // that consent was stored and not merely held by the dialog.
        assertFalse(new PrivacyControlImpl().isNeedShowPrivacyDialog(app));
        Intent again = Shadows.shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    @Config(application = ConsentedMainApp.class)
    public void startWithConsentRunsMainAppAndShowsTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        // onCreate ran to its end (it records the end time last) and registered the modules
        assertTrue(AppContext.getInstance().getEndTime() > 0);
        assertNotNull(ImageUtilInterface.getInstance());

        // Without the guide pager, assertNotNull fails before the page count is compared with the
        // static guideImages array.
        Activity launcher = Robolectric.buildActivity(InitActivity.class, launcherIntent(app)).setup().get();
        print("launcher " + launcher.getClass().getName(), launcher.getWindow().getDecorView());
        ViewPager guide = launcher.findViewById(R.id.view_pager_guide_images);
        assertNotNull(guide);
        assertEquals(InitActivity.guideImages.length, guide.getAdapter().getCount());
    }

    /** The program lets a sign-in that waits for its page go when the launcher starts again. */
    @After
    public void letTheSignInWaitGo() {
        // JUnit runs this after every test in the class, including failed ones.
        com.taobao.daldafen.module.login.aliuser.LoginController.getInstance().cancleUILoginWait();
    }

    @Test
    @Config(application = ConsentedMainApp.class)
    public void aNewUserGoesFromTheGuideToTheSignInForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = Robolectric.buildActivity(InitActivity.class, launcherIntent(app)).setup().get();
        ViewPager guide = launcher.findViewById(R.id.view_pager_guide_images);
        // Passing false jumps to the last page without a scroll animation. Idling the main looper
        // then lets the pager create and lay out that page, so its button exists.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        // findViewById would return the first view with this id even inside a hidden subtree.
        // findVisible skips every view that is not VISIBLE, together with its children.
        View startNow = findVisible(guide, R.id.btn_experience_now);
        assertNotNull(startNow);
        startNow.performClick();

        Intent signIn = nextStarted(app);
        assertEquals(AliUserLoginActivity.class.getName(), signIn.getComponent().getClassName());
        AliUserLoginActivity page = Robolectric.buildActivity(AliUserLoginActivity.class, signIn).setup().get();
        // The form fragment is added later. await idles the main looper every 50 ms, for about 10
        // s at most, until a fragment with that tag exists.
        assertTrue(LocalGateway.await(() -> page.getSupportFragmentManager().findFragmentByTag("aliuser_login") != null));
        TaobaoLoginFragment form = (TaobaoLoginFragment) page.getSupportFragmentManager().findFragmentByTag("aliuser_login");
        print("sign-in " + page.getClass().getName(), page.getWindow().getDecorView());

        View root = form.getView();
        EditText account = root.findViewById(R.id.aliuser_id_account_frag_member_signin_et);
        EditText password = root.findViewById(R.id.aliuser_id_password_frag_member_signin_et);
        TextView message = root.findViewById(R.id.aliuser_id_toast_frag_member_signin);
        // With only the password filled, the click stops at the empty-account check and writes the
        // message into the form's own text view.
        password.setText("secret");
        root.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();
        assertEquals(page.getString(R.string.aliuser_sign_in_please_enter_username), message.getText().toString());

        // the sign-in service refuses a filled-in form, and the form says so
        account.setText("seller01");
        root.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();
        // The refusal arrives off the main thread. await keeps idling the looper until the toast
        // it posts has been shown.
        assertTrue(LocalGateway.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("sign-in service unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    @Config(application = ConsentedMainApp.class,
            shadows = {ShadowFrameworkTabHost.class, ShadowFrameworkTabHost.ShadowFrameworkTabSpec.class})
    public void aSellerWithALiveSessionGoesFromTheLauncherToTheDesktop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the token API is answered, with empty data; any other API gets the failure answer.
        // try-with-resources closes the gateway before the finally block logs out.
        try (LocalGateway gateway = new LocalGateway().answer(UserLoginServiceImpl.APPLY_TOKEN_API, "{}")) {
            // The same account name is logged out in finally, so the next test starts with no
            // session.
            ForeAccounts.signInWithSession(2200001L, "seller01", "cnalichnseller01", "sid-2200001");
            // this version started before, so the launcher shows no guide
            new InitActivityController().checkVersionChanged();

            Robolectric.buildActivity(InitActivity.class, launcherIntent(app)).setup();
            Intent desktop = nextStarted(app);
            // the router's page address, which the manifest gives to the desktop
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(desktop, 0).activityInfo.name);
            // Each recorded call reads "api data". The trailing space makes this match the exact
            // API name, not a longer name that begins with it.
            assertTrue(gateway.calls.stream().anyMatch(call -> call.startsWith(UserLoginServiceImpl.APPLY_TOKEN_API + " ")));
            assertTrue(LocalGateway.await(() -> DefaultWrokflowEngine.getInstance().isCompleted()));
            MainActivity page = Robolectric.buildActivity(MainActivity.class, desktop).setup().get();
            ShadowLooper.idleMainLooper();
            print("desktop " + page.getClass().getName(), page.getWindow().getDecorView());
            // The desktop is built only after the login workflow has completed. Its tab widget
            // must then hold exactly three tabs.
            assertEquals(3, ((android.widget.TabHost) page.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        } finally {
            AccountManager.getInstance().logout("cnalichnseller01");
        }
    }

    /** The next screen that the program starts; the login check runs on its own threads meanwhile. */
    static Intent nextStarted(Application app) throws InterruptedException {
        Intent[] next = new Intent[1];
        for (int i = 0; i < 6 && next[0] == null; i++) {
            LocalGateway.await(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        }
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * Depth-first, parent before children, in child order; the first visible match wins. An
     * INVISIBLE or GONE view hides its whole subtree, and null means no visible view has the id.
     */
    static View findVisible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the launcher the way the home screen would, from the manifest's launcher entry, and
     * fails unless that entry is InitActivity.
     */
    private static Intent launcherIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first over the tree with an exact, case-sensitive text match. Unlike findVisible it
     * does not look at visibility, so it can return a hidden button.
     */
    static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The whole dump is printed to standard output at once, under a "== title" line.
     */
    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== ").append(title).append('\n');
        dump(root, "", out);
        System.out.print(out);
    }

    /**
     * Views that are not VISIBLE are left out with their subtrees, and each level adds two spaces.
     * A TextView with text, buttons and edit fields included, shows it in quotes; for example a
     * LinearLayout holding an Agree button prints "LinearLayout" and then "  Button "Agree"".
     */
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
