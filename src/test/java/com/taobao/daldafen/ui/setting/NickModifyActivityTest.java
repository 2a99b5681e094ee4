/*
 * Registers an account with a display name, opens the nick editor by its router path, and checks
 * through the package manager that the route resolves to NickModifyActivity. The built screen is
 * then driven through its EditText and length counter: the initial text, appended input holding
 * one disallowed character, and the cancel button.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The nick editor, opened by the page path "setting_nick_modify" as the enterprise profile settings open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NickModifyActivityTest {

    @Test
    public void showsTheNameCountsItsLengthAndTakesLettersAndDigitsOnly() {
        Account account = new Account();
        account.setUserId(3300L);
        account.setLongNick("cntaobaoshop:nick");
        account.setDisplayName("alice");
        // The bundle below carries the same user id, 3300L, that this account is registered under.
        AccountManager.getInstance().addAccount(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putLong("key_user_id", 3300L);
        UIPageRouter.startActivity(caller, "setting_nick_modify", params);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Resolving through the package manager checks which activity the router's intent reaches,
        // whatever form its target takes.
        assertEquals(NickModifyActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        NickModifyActivity page = Robolectric.buildActivity(NickModifyActivity.class, intent).setup().get();

        EditText nick = page.findViewById(R.id.et_modify_nick);
        TextView counter = page.findViewById(R.id.tv_nick_length);
        assertEquals("alice", nick.getText().toString());
        // The counter shows the current length over a 20-character cap: the five-letter display
        // name gives 5/20.
        assertEquals("5/20", counter.getText().toString());
        nick.getText().append("b2");
        // A chunk holding any disallowed character is dropped whole: "b2" is kept, but "c_" adds
        // nothing even though c is a letter, so the length goes from 5 to 7.
        nick.getText().append("c_");
        assertEquals("aliceb2", nick.getText().toString());
        assertEquals("7/20", counter.getText().toString());
        // Cancel empties the field instead of closing the screen, and the counter drops to 0/20.
        page.findViewById(R.id.cancel_button).performClick();
        assertEquals("", nick.getText().toString());
        assertEquals("0/20", counter.getText().toString());
    }
}
