/*
 * Tests the organization page for department 3 of enterprise 77, opened through
 * EOrgnizationActivity.start from a plain host. Each test signs in an account with a live session
 * as the foreground account, over a database key set in DBPwdUtil's cache. Both tests first wait
 * for the two worker loads to answer. The first test then checks the empty store's answer: only
 * the root path entry, the status shown and the bottom bar hidden. A posted staff event hides the
 * status, and a tap on the staff row opens that person's EProfileActivity. The second test opens
 * with select-all shown and checks that a department missing from the store is not added to
 * EContactActivity's selected departments. Teardown destroys the page, logs the account out and
 * restores the earlier key.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.im.controller.OrganizationController;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The organization page, opened as the contact list's department row opens it: the empty store's answer and a staff tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EOrgnizationActivityTest {

    /**
     * Used as both the nick and the long nick of the signed-in account, and for logout.
     */
    private static final String LONG_NICK = "iogxhhoi5601";

    private ActivityController<EOrgnizationActivity> controller;

    /**
     * Holds the key DBPwdUtilKey.set returned, so the teardown can put it back.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }


    @After
    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /** Both loads run on workers and answer on the message bus; the path always holds the root entry. */
    private static void waitForBothLoads(RecyclerView path, View status) throws InterruptedException {
        for (int i = 0; i < 100 && (path.getAdapter().getItemCount() == 0 || status.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theEmptyStoreShowsNoResultAndATappedStaffOpensTheirProfile() throws Exception {
        Account account = new Account();
        account.setUserId(5601L);
        account.setLongNick(LONG_NICK);
        account.setNick(LONG_NICK);
        // a live session, stored as the signed-in account, so that a background recovery of the
        // stored accounts (the start's, or one another thread's account change starts) keeps it signed in
        account.setMtopToken("token-5601");
        // Current time in seconds plus 3600, so the session expires one hour ahead.
        account.setHavanaSessionExpiredTime(System.currentTimeMillis() / 1000 + 3600);
        account.setAccountLoginType(0);
        account.setSurviveStatus(2);
        AccountManager.getInstance().addAccount(account);
        ForeAccounts.set(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the sixth argument differs from the second test: false here, true there, and only
        // the second test shows select-all.
        EOrgnizationActivity.start(caller, 5601L, 77L, 3L, null, false, null, 0L);
        controller = Robolectric.buildActivity(EOrgnizationActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        EOrgnizationActivity page = controller.get();

        // departments and staff come from the local organization store, empty here
        View status = page.findViewById(R.id.layout_status);
        RecyclerView path = page.findViewById(R.id.parent_list);
        waitForBothLoads(path, status);
        // Exactly one entry: the root alone, since the store holds no departments.
        assertEquals(1, path.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, status.getVisibility());
        // With nothing loaded the bottom bar is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.bottom_layout).getVisibility());

        EStaff staff = new EStaff();
        staff.setStaffId(901L);
        staff.setOpenAccountId(8801L);
        staff.setNick("staff one");
        staff.setStatus(1);
        OrganizationController.GetStaffEvent event = new OrganizationController.GetStaffEvent();
        event.staffs = Collections.singletonList(staff);
        MsgBus.postMsg(event);
        // Idling the main looper delivers the staff event, which replaces the no-result status.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView staffList = page.findViewById(R.id.staff_list);
        assertEquals(View.GONE, status.getVisibility());
        // RecyclerView creates no view holders until measured and laid out. The exact 480 by 800
        // specs force a layout pass, so position 0 has a holder to click.
        staffList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        staffList.layout(0, 0, 480, 800);
        // The click goes to the row's staff_layout child, not to the row's root view.
        staffList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.staff_layout).performClick();

        Intent profile = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(8801L, profile.getLongExtra("intent_key_oa_id", 0));
        // 8801 is the staff member's open account id; 5601 is the user id passed to start. The 0
        // defaults make missing extras fail.
        assertEquals(5601L, profile.getLongExtra("key_user_id", 0));
    }

    @Test
    public void selectAllForADepartmentTheStoreLacksSelectsNothing() throws Exception {
        Account account = new Account();
        account.setUserId(5601L);
        account.setLongNick(LONG_NICK);
        account.setNick(LONG_NICK);
        account.setMtopToken("token-5601");
        account.setHavanaSessionExpiredTime(System.currentTimeMillis() / 1000 + 3600);
        account.setAccountLoginType(0);
        account.setSurviveStatus(2);
        AccountManager.getInstance().addAccount(account);
        ForeAccounts.set(account);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EOrgnizationActivity.start(caller, 5601L, 77L, 3L, null, true, null, 0L);
        controller = Robolectric.buildActivity(EOrgnizationActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        EOrgnizationActivity page = controller.get();
        waitForBothLoads(page.findViewById(R.id.parent_list), page.findViewById(R.id.layout_status));
        // the department's staff arrive, the department itself is not in the store
        OrganizationController.GetStaffEvent event = new OrganizationController.GetStaffEvent();
        // A blank EStaff is enough; any delivered staff list makes select-all visible.
        event.staffs = Collections.singletonList(new EStaff());
        MsgBus.postMsg(event);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View selectAll = page.findViewById(R.id.select_all);
        assertEquals(View.VISIBLE, selectAll.getVisibility());

        // The department is not in the local store, so the click must leave the static selection
        // without this department's key.
        selectAll.performClick();
        // department 3 of enterprise 77
        assertFalse(EContactActivity.mSelectedDepartments.containsKey("377"));
    }
}
