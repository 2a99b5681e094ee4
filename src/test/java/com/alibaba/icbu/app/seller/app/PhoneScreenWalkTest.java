/*
 * Walks every way in from the start on a 360 by 740 dp mdpi screen with native graphics, so views
 * are really measured and laid out. The walk agrees in the consent dialog, opens the guide's last
 * page and fills and submits the sign-in form. It then fills the register form, picks a country
 * from a list a LocalGateway answers and submits it. Last, it starts again with a stored session
 * and touches each desktop tab. Every control goes through touch, which checks its size and
 * position and that a press at its centre reaches it. Finding, waiting and starting reuse
 * MainAppStartTest's helpers.
 */
package com.alibaba.icbu.app.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.privacy.PrivacySupplierDialogActivity;
import com.daldafen.launcher.business.splash.InitActivity;
import com.daldafen.launcher.business.splash.controller.InitActivityController;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.desktop.tab.ShadowFrameworkTabHost;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The ways in from the start on a phone of 360 by 740 dp, by touch: each control that the walk uses
 * must have a size, lie on the screen and take the touch at its centre. Each screen's views are printed
 * with their place and size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainAppStartTest.ConsentedMainApp.class, qualifiers = "w360dp-h740dp-mdpi",
        shadows = {ShadowFrameworkTabHost.class, ShadowFrameworkTabHost.ShadowFrameworkTabSpec.class})
public class PhoneScreenWalkTest {

    // Runs after the walk even when it fails.
    @After
    public void letTheSignInWaitGo() {
        com.taobao.daldafen.module.login.aliuser.LoginController.getInstance().cancleUILoginWait();
    }

    @Test
    public void fromThePrivacyDialogToTheSignInRegisterAndTheDesktopByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ConsentedMainApp has already stored consent, so the dialog activity is opened directly
        // rather than reached from the launcher.
        Activity privacy = Robolectric.buildActivity(PrivacySupplierDialogActivity.class,
                new Intent(app, PrivacySupplierDialogActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        touch(MainAppStartTest.findButton(dialog.getWindow().getDecorView(), "Agree"));
        // The launcher intent that Agree starts is kept and built again for the session part at
        // the end.
        Intent launcherIntent = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launcherIntent.getComponent().getClassName());

        // the guide's last page: "Start now" opens the sign-in page
        Activity launcher = Robolectric.buildActivity(InitActivity.class, launcherIntent).setup().get();
        ViewPager guide = launcher.findViewById(R.id.view_pager_guide_images);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        touch(MainAppStartTest.findVisible(guide, R.id.btn_experience_now));
        AliUserLoginActivity signIn = Robolectric.buildActivity(AliUserLoginActivity.class, MainAppStartTest.nextStarted(app)).setup().get();
        assertTrue(LocalGateway.await(() -> signIn.getSupportFragmentManager().findFragmentByTag("aliuser_login") != null));
        // Idling after the form appears lets its layout pass run before the sizes are printed and
        // the touches read them.
        ShadowLooper.idleMainLooper();
        print(signIn);
        // Each field is touched first, to prove a finger can reach it, and its text is then set
        // directly, since typing is not simulated.
        touch(signIn.findViewById(R.id.aliuser_id_account_frag_member_signin_et));
        ((TextView) signIn.findViewById(R.id.aliuser_id_account_frag_member_signin_et)).setText("seller01");
        touch(signIn.findViewById(R.id.aliuser_id_password_frag_member_signin_et));
        ((TextView) signIn.findViewById(R.id.aliuser_id_password_frag_member_signin_et)).setText("secret");
        // the privacy consent first: without it the sign-in button asks for it and goes no further
        touch(signIn.findViewById(R.id.privacy_radio_btn));
        touch(signIn.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn));
        // Waits for this exact text, not just any toast, so a toast from earlier in the walk does
        // not end the wait.
        assertTrue(LocalGateway.await(() -> "sign-in service unavailable".equals(ShadowToast.getTextOfLatestToast())));
        // The join-for-free tip opens the register page, whose intent is taken from the sign-in
        // page's recorded starts.
        touch(signIn.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv));

        // the register form; its country row opens the country list, whose rows take a touch
        AliUserRegisterActivity register = Robolectric.buildActivity(AliUserRegisterActivity.class,
                Shadows.shadowOf(signIn).getNextStartedActivity()).setup().get();
        print(register);
        // typed[i] goes into fields[i], so both arrays must keep the same length and order; the
        // loop runs over fields.length.
        String[] typed = {"Ann", "Lee", "Acme Valves", "ann@acme.example", "secret123"};
        int[] fields = {R.id.aliuser_register_first_name_et, R.id.aliuser_register_last_name_et,
                R.id.aliuser_register_company_name_et, R.id.aliuser_register_email_et, R.id.aliuser_register_password_et};
        for (int i = 0; i < fields.length; i++) {
            touch(register.findViewById(fields[i]));
            ((TextView) register.findViewById(fields[i])).setText(typed[i]);
        }
        touch(register.findViewById(R.id.aliuser_country_select_layout));
        // The request is kept so that the list's result can be handed back to the register page
        // against the same intent.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(register).getNextStartedActivityForResult();
        // This gateway exists only while the list loads, and answers the country list API with two
        // countries.
        try (LocalGateway gateway = new LocalGateway()) {
            gateway.answer(RegisterComponent.COUNTRY_LIST_API, "{\"countryList\":[{\"countryCode\":\"CL\",\"countryName\":\"Chile\"},"
                    + "{\"countryCode\":\"JP\",\"countryName\":\"Japan\"}]}");
            AliUserRegisterCountryListActivity list = Robolectric.buildActivity(AliUserRegisterCountryListActivity.class, opened.intent).setup().get();
            // The first fragment's root view is used as the list; the cast fails if that root is
            // any other view.
            RecyclerView rows = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView();
            assertTrue(LocalGateway.await(() -> rows.getAdapter().getItemCount() == 2));
            ShadowLooper.idleMainLooper();
            print(list);
            // Position 1 is the second country in the answer, which the assertion after the result
            // is delivered expects to read Japan.
            touch(rows.findViewHolderForAdapterPosition(1).itemView);
            // Robolectric does not deliver results by itself. The list's recorded result code and
            // intent are passed to the register page with the original request intent.
            Shadows.shadowOf(register).receiveResult(opened.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        }
        assertEquals("Japan", ((TextView) register.findViewById(R.id.aliuser_country_name_tv)).getText().toString());
        touch(register.findViewById(R.id.privacy_radio_btn));
        // The submit button only has to take the touch; nothing after it is asserted.
        touch(register.findViewById(R.id.aliuser_register_submit_btn));

        // a seller with a live session: the desktop, each tab by its indicator
        try (LocalGateway gateway = new LocalGateway().answer(UserLoginServiceImpl.APPLY_TOKEN_API, "{}")) {
            ForeAccounts.signInWithSession(2200001L, "seller01", "cnalichnseller01", "sid-2200001");
            // This version is recorded as already started, so the launcher goes past the guide.
            new InitActivityController().checkVersionChanged();
            Robolectric.buildActivity(InitActivity.class, launcherIntent).setup();
            Intent desktopIntent = MainAppStartTest.nextStarted(app);
            assertTrue(LocalGateway.await(() -> DefaultWrokflowEngine.getInstance().isCompleted()));
            MainActivity desktop = Robolectric.buildActivity(MainActivity.class, desktopIntent).setup().get();
            ShadowLooper.idleMainLooper();
            TabHost tabs = desktop.findViewById(android.R.id.tabhost);
            // Tabs are touched from the last down, for example 2, 1 and 0 for three tabs. Each
            // touch must make its tab the current one, and the desktop is printed after each.
            for (int tab = tabs.getTabWidget().getTabCount() - 1; tab >= 0; tab--) {
                touch(tabs.getTabWidget().getChildTabViewAt(tab));
                assertEquals(tab, tabs.getCurrentTab());
                print(desktop);
            }
        } finally {
            AccountManager.getInstance().logout("cnalichnseller01");
        }
    }

    /** A finger's tap at the view's centre, through its window; fails where the view is 0 px, off the screen or under another. */
    private static void touch(View view) {
        // A missing view fails here with a plain assertion instead of a NullPointerException
        // further on.
        assertNotNull(view);
        // Failure messages use the view's resource entry name; a view without an id is named by
        // its toString.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view must lie wholly inside its root view, counted in window coordinates from the
        // top-left corner.
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        // For example, a view at (20, 100) that is 320 by 48 px is tapped at (180, 124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing by the tap timeout lets a view inside a scrolling container take its delayed
        // pressed state. isPressed then shows that the down reached this view and not one lying
        // over it.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        assertTrue(name + " is not reached by a touch", view.isPressed());
        // The up at the same point completes the tap and fires the click. Idling afterwards runs
        // what the click posted.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    // Each page's dump is printed in one block, under a "== class name" line.
    private static void print(Activity page) {
        StringBuilder out = new StringBuilder("== ").append(page.getClass().getName()).append('\n');
        dump(page.getWindow().getDecorView(), "", out);
        System.out.print(out);
    }

    // Each visible view prints its window position and size, for example "Button [20,100 320x48]",
    // followed by its text in quotes when it has any. Hidden subtrees are skipped, and the loop's
    // instanceof check stops it at leaf views.
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.append(indent).append(view.getClass().getSimpleName()).append(" [").append(at[0]).append(',').append(at[1])
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
