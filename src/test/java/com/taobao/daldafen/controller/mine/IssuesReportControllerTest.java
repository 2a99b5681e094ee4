/*
 * Gets the issue report service from the service manager and switches shake reporting off and then
 * on for the fore account. After each switch it asks the service to open a report for a sample
 * page and drains the recorded starts for the report dialog. The shake setting and the
 * cache_time_open_report preference are shared state. The field captures the setting when the test
 * instance is built, and reset restores it and removes the preference after each test.
 */
package com.taobao.daldafen.controller.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.issue.IssuesReportService;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.mine.IssuesReportDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The issue report service (IssuesReportController.MyService, registered by the bundle): a shake opens the report menu only while shake reporting is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IssuesReportControllerTest {

    /**
     * Read when JUnit constructs the test instance, before the test body changes the setting, so
     * reset can restore it.
     */
    private final boolean shakeBefore = IssuesReportController.getInstance().getShakeReport();

    @After
    public void reset() {
        IssuesReportController.getInstance().setShakeReport(AccountManager.getInstance().getForeAccountLongNick(), shakeBefore);
        // Removing this key here and at the start of the test means each report request begins
        // without the cached value.
        PriviVel.global().edit().remove("cache_time_open_report").commit();
    }

    /**
     * Drains the recorded starts and returns the first one for the report dialog, or null once the
     * queue is empty. Starts of other pages are consumed.
     */
    private static Intent nextReportMenu() {
        for (Intent sent = AppContextStarts.nextActivity(); sent != null; sent = AppContextStarts.nextActivity()) {
            if (IssuesReportDialogActivity.class.getName().equals(sent.getComponent().getClassName())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void aShakeOpensTheReportMenuOnlyWhileShakeReportingIsOn() {
        IssuesReportService reports = ServiceManager.getInstance().getService(IssuesReportService.class);
        assertTrue(reports instanceof IssuesReportController.MyService);
        String longNick = AccountManager.getInstance().getForeAccountLongNick();
        PriviVel.global().edit().remove("cache_time_open_report").commit();

        IssuesReportController.getInstance().setShakeReport(longNick, false);
        reports.startIssuesReportActivity("com.example.OrdersActivity", "orders", "Orders", "app-7");
        // With shake reporting off, the request records no dialog start, so the drain ends with
        // null.
        assertNull(nextReportMenu());

        IssuesReportController.getInstance().setShakeReport(longNick, true);
        assertTrue(reports.getShakeReport());
        reports.startIssuesReportActivity("com.example.OrdersActivity", "orders", "Orders", "app-7");
        Intent menu = nextReportMenu();
        // The first argument to startIssuesReportActivity comes through as key_class_name on the
        // dialog's intent.
        assertEquals("com.example.OrdersActivity", menu.getStringExtra("key_class_name"));
    }
}
