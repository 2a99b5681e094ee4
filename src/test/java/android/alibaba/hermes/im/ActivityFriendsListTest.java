package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The friends' tag list, opened from the contacts page's tag row: titled as friends, its list holds no group while no one is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityFriendsListTest {

    @Test
    public void opensTitledWithAnEmptyListWhileSignedOut() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingHermesRouteImpl.jumpToPageContactTagsList(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityFriendsList.class.getName(), intent.getComponent().getClassName());
        ActivityFriendsList page = Robolectric.buildActivity(ActivityFriendsList.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.profile_notes_information_friends), page.getSupportActionBar().getTitle().toString());
        android.widget.ExpandableListView list = page.findViewById(R.id.list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    /**
     * A member signed in with the IM token of an earlier IM sign-in, and no IM server to reach: the IM
     * sign-in that the start's chat module begins on the log-in fails as a lost connection, and the page
     * opens with the login tip's failed state (its code) in place of a new sign-in at once.
     */
    @Test
    public void opensWithTheFailedLoginTipWhenTheImServerIsUnreachable() throws Exception {
        Object savedKey = DBPwdUtilKey.set("i43-key");
        int savedCode = HermesManager.getImDisconnectCode();
        try {
            Account account = ForeAccounts.signInWithSession(4301L, "imtipseller", "cnalichnimtipseller");
            AccountInfoIcbu member = new AccountInfoIcbu();
            member.aliId = 4301L;
            member.loginId = "imtipseller";
            IcbuAccountManager.getInstance().setIcbuAccount(member);
            WXUtil.setWXToken("enaliintimtipseller", "earlier-im-token");
            AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            AliSourcingHermesRouteImpl.jumpToPageContactTagsList(from);
            ActivityFriendsList page = Robolectric.buildActivity(ActivityFriendsList.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            View tip = page.findViewById(R.id.id_view_login_tips);
            TextView failed = tip.findViewById(R.id.id_tv_login_tips_failed);
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals(View.GONE, tip.findViewById(R.id.id_view_login_tips_connecting).getVisibility());
            assertEquals(View.VISIBLE, failed.getVisibility());
            assertEquals(String.format(page.getString(R.string.LOGON_FAIL_COMMON), "-1"), failed.getText().toString());
        } finally {
            WXUtil.setWXToken("enaliintimtipseller", null);
            HermesManager.setImDisconnectCode(savedCode);
            AccountManager.getInstance().logout("cnalichnimtipseller");
            DBPwdUtilKey.set(savedKey);
        }
    }
}
