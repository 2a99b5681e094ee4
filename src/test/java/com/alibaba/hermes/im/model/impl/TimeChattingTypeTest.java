/*
 * Checks the time separator row. The test sets a Calendar time, puts it on a message as its send
 * time, and reads the bound text view. row() opens a new activity for each call and looks up the
 * type from the chat config. It then runs newItemView, convertDataToItemView and bindToView in
 * that order. One time today and one yesterday show the two formats the row uses.
 */
package com.alibaba.hermes.im.model.impl;

import static org.junit.Assert.assertEquals;

import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.hermes.HermesChatConfig;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Calendar;

/** The chat's time separator row, as the chat list makes it for the "_default_schema_time" type: today's messages show the hour, yesterday's say so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TimeChattingTypeTest {

    @Test
    public void theRowShowsTheHourAndNamesYesterday() {
        // the row compares with today as java.util.Calendar tells it
        Calendar calendar = Calendar.getInstance();
        // Setting hour 0 and minute 5 keeps today's date, so the time is 00:05 today. Seconds and
        // milliseconds keep their current values, which the hour-and-minute text does not show.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 5);
        // The expected text is in 24-hour form with two-digit fields, so hour 0 and minute 5 read
        // as 00:05.
        assertEquals("00:05", row(calendar.getTimeInMillis()));
        // Moving back a day on the same Calendar lets it roll over the month and year, so on the
        // 1st this still lands on yesterday's date before 09:30 is set.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 30);
        assertEquals("Yesterday 09:30", row(calendar.getTimeInMillis()));
    }

    private static String row(long sendTime) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChattingMultiType type = HermesChatConfig.getInstance().getChattingMultiTypeBySchema("_default_schema_time");
        View view = type.newItemView(activity, new FrameLayout(activity));
        SimpleMessage message = new SimpleMessage();
        // The message carries nothing but its send time, which is all the row is given to format.
        message.setSendTime(sendTime);
        ChattingMultiItem item = type.convertDataToItemView(activity, message, presenter(), false, new PageTrackInfo("Chat"));
        item.bindToView(view);
        return ((TextView) view.findViewById(R.id.id_message_text)).getText().toString();
    }

    /** The chat's presenter: a one-to-one chat of the signed-in account, answering nothing else. */
    private static PresenterChat presenter() {
        // Presenter calls get false, 0L, 0 or null by return type. The Object casts keep int
        // methods from receiving a Long.
        return (PresenterChat) Proxy.newProxyInstance(PresenterChat.class.getClassLoader(), new Class[]{PresenterChat.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return false;
                    }
                    if (r == int.class || r == long.class || r == short.class || r == byte.class) {
                        return r == long.class ? (Object) 0L : (Object) 0;
                    }
                    return null;
                });
    }
}
