/*
 * Drives the signature editor end to end under Robolectric: it registers an account, asks the page
 * router for the "im_edit_sign" page, checks that the started intent resolves to
 * MySignatureActivity, then builds that activity from the same intent. The assertions follow the
 * text shown in the field, the characters-left counter as the text changes, and the save action in
 * the title bar.
 */
package com.taobao.daldafen.module.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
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

/** The signature editor, opened by the page path "im_edit_sign" as the profile settings open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MySignatureActivityTest {

    @Test
    public void showsTheSignatureCountsWhatIsLeftAndSavingItUnchangedCloses() {
        // The router params carry only the long nick under "key_account_id", yet the page shows
        // the self description, so the account has to be in AccountManager before the page starts.
        Account account = new Account();
        account.setUserId(3400L);
        account.setLongNick("cntaobaoshop:sign");
        account.setSelfDesc("hi there");
        AccountManager.getInstance().addAccount(account);
        // A plain set-up activity serves as the caller, so its shadow records the intent the
        // router starts from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("key_account_id", "cntaobaoshop:sign");
        UIPageRouter.startActivity(caller, "im_edit_sign", params);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Resolving through the package manager checks that the intent matches a manifest entry
        // for MySignatureActivity, not just that some intent was started.
        assertEquals(MySignatureActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        MySignatureActivity page = Robolectric.buildActivity(MySignatureActivity.class, intent).setup().get();

        EditText signature = page.findViewById(R.id.edt_signature);
        TextView left = page.findViewById(R.id.txt_count);
        assertEquals("hi there", signature.getText().toString());
        // The counter shows characters left out of 32: "hi there" is 8 characters, so 32 - 8 = 24,
        // and appending "!!" makes 10, leaving 22. It updates as the text changes, with no extra
        // call.
        assertEquals(page.getString(R.string.ww_contact_group_count, 24, 32), left.getText().toString());
        signature.getText().append("!!");
        assertEquals(page.getString(R.string.ww_contact_group_count, 22, 32), left.getText().toString());

        // The original text is put back first, so save is pressed with nothing changed, and the
        // page must finish straight away.
        signature.setText("hi there");
        assertFalse(page.isFinishing());
        // The save action is found by its label anywhere under the decor view, not by an id.
        TitleBarViews.withText(page.getWindow().getDecorView(), page.getString(R.string.settings_save)).performClick();
        assertTrue(page.isFinishing());
    }
}
