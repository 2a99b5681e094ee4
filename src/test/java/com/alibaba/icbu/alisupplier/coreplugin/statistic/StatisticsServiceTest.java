/*
 * Binds StatisticsService, calls each of its four IStatisticsApi methods once through the binder,
 * and reads back ShadowLog under the StatisticsService tag. Each call must write one error-level
 * line, in call order.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreplugin.IStatisticsApi;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The statistics service writes each event that a client reports over its binder to the error log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class StatisticsServiceTest {

    @Test
    public void eachReportedEventIsLogged() throws Exception {
        IStatisticsApi api = IStatisticsApi.Stub.asInterface(
                Robolectric.buildService(StatisticsService.class).create().get().onBind(new Intent()));
        // The log is cleared after binding, so only lines from the four calls are read and
        // anything written while the service was created is dropped.
        ShadowLog.clear();

        api.start(1L);
        api.onLoadUrl(2L, "https://plugin.test/");
        api.onLoadCompleted(3L, "https://plugin.test/");
        api.completed(4L);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsService")) {
            assertEquals(Log.ERROR, item.type);
            // Keeps the text after the first ": ", so whatever comes before it is not compared.
            logged.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        // Each method logs "service-" followed by its own name, and the lines must arrive in the
        // order the calls were made.
        assertEquals(List.of("service-start", "service-onLoadUrl", "service-onLoadCompleted", "service-completed"), logged);
    }
}
