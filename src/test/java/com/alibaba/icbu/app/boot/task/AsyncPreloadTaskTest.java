/*
 * Uses reflection to swap the MemberInterface singleton and to read and reset LocalHomeDataMgr's
 * aliId, pageInfo and receiver fields. Home data "{}" is kept under account "2001". A run with the
 * existing member must leave aliId null. A run with a member whose current account has aliId
 * "2001" must load the page, and the test waits for that load to finish. The finally block puts
 * back everything that was swapped or stored.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;

import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.hometools.LocalHomeDataMgr;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The preload boot task: for a signed-in member it loads the home page that the last session kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncPreloadTaskTest {

    /**
     * Opens a private field of the given class for reading and writing.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Wraps the checked exception in an AssertionError so this check fits the boolean lambda that
     * LocalGateway.await polls.
     */
    private static boolean loaded(Field loadedFor, LocalHomeDataMgr home) {
        try {
            return loadedFor.get(home) != null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loadsTheKeptHomePageOfTheSignedInMember() throws Exception {
        BootTasks.awaitStart();
        Field member = field(MemberInterface.class, "sInstance");
        // The original member singleton, restored in finally.
        Object saved = member.get(null);
        LocalHomeDataMgr home = LocalHomeDataMgr.getInstance();
        Field loadedFor = field(LocalHomeDataMgr.class, "aliId");
        Field page = field(LocalHomeDataMgr.class, "pageInfo");
        // Clearing aliId and pageInfo makes a non-null aliId later proof that this run did the
        // load.
        loadedFor.set(home, null);
        page.set(home, null);
        // a home page opened before leaves its receiver here, which would take the load and clear it
        field(LocalHomeDataMgr.class, "receiver").set(home, null);
        // The kept page is stored per account, and "{}" is the smallest JSON object the load can
        // parse.
        PriviVel.account("2001").putString("page_home_data", "{}");
        try {
            BootTasks.run(new AsyncPreloadTask());
            // With the existing member the run loads nothing, so aliId stays null.
            assertNull(loadedFor.get(home));

            // The anonymous subclass overrides only getCurrentAccountInfo, so the task sees aliId
            // "2001" while the rest stays MemberInterfaceImpl's.
            member.set(null, new MemberInterfaceImpl() {
                @Override
                public AccountInfo getCurrentAccountInfo() {
                    AccountInfo info = new AccountInfo();
                    info.aliId = "2001";
                    return info;
                }
            });
            BootTasks.run(new AsyncPreloadTask());

            // The load finishes in the background, so this polls until aliId is set.
            LocalGateway.await(() -> loaded(loadedFor, home));
            // aliId must name the member whose kept page was loaded.
            assertEquals("2001", loadedFor.get(home));
            assertNotNull(page.get(home));
        } finally {
            // Restoring the singleton and removing the kept data keeps later tests on the real
            // member with no stored page.
            member.set(null, saved);
            PriviVel.account("2001").remove("page_home_data");
            loadedFor.set(home, null);
            page.set(home, null);
        }
    }
}
