/*
 * Checks the language page with no signed-in account. The list fills asynchronously up to the size
 * of LanguageHelper's inner support list. Saving the current language shows nothing. Saving a
 * different one shows a progress dialog, and the failure toast then replaces it. Both waits sleep
 * 50 ms and drain the main looper for up to 50 rounds, about 2.5 seconds, because the work
 * completes elsewhere and posts back.
 */
package com.taobao.daldafen.module.settings.bussiness.view.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The language list, opened as the "switchLanguage" link opens it: lists the languages; saving another one without an account fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SelectLanguageActivityTest {

    @Test
    public void listsTheLanguagesAndSavingAnotherOneWithoutAnAccountShowsTheFailure() throws Exception {
        // Any signed-in account from an earlier test is logged out, since the save is expected to
        // fail without one.
        Account fore = AccountManager.getInstance().getCurrentAccount();
        if (fore != null) {
            AccountManager.getInstance().logout(fore.getLongNick());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLanguageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SelectLanguageActivity page = Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rlv_list);
        int languages = LanguageHelper.getInstance().getInnerSupportList().size();
        // Polls until the adapter has items or 50 rounds pass; a timeout then shows up as a count
        // mismatch in the assert.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(languages, list.getAdapter().getItemCount());

        String save = page.getString(R.string.setting_mine_language_switch_save);
        // With the current language still selected, save must open no dialog, so the latest shadow
        // dialog is null.
        TitleBarViews.withText(page.getWindow().getDecorView(), save).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        String current = LanguageHelper.getInstance().getDefaultLang();
        // Picks a language other than the default: entry 1 if entry 0 is current, otherwise entry
        // 0. This needs at least two languages.
        int other = LanguageHelper.getInstance().getInnerSupportList().get(0).lang.equals(current) ? 1 : 0;
        // An explicit measure and layout at 1080 by 1920 make the RecyclerView create its view
        // holders; without them findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        TitleBarViews.withText(page.getWindow().getDecorView(), save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        String failed = page.getString(R.string.setting_mine_language_switch_fail);
        // Waits for the failure toast, then checks that the progress dialog was dismissed.
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }
}
