/*
 * Posts notifications through the agent under two account names and two kinds, then cancels by
 * account and then by kind, counting what remains in Robolectric's shadow of the system
 * notification manager. The cancellations run in sequence, so the second count starts from what
 * the first one left.
 */
package com.taobao.daldafen.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Notifications posted for an account's conversations go away when that account's or that kind's notifications are cancelled, whatever their ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationAgentTest {

    @Test
    public void cancellingAnAccountOrAKindRemovesItsNotificationsAlsoOfNegativeIds() throws Exception {
        Context context = AppContext.getInstance().getContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The builder below names this channel id, so the channel is created before any
        // notification is built.
        manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        NotificationAgent agent = NotificationAgent.getInstance();
        // a tribe's @ hint takes the hash code of "<tribe id>_at" as its id; these two are negative
        int annsTribe = "3011556027_at".hashCode();
        int bobsTribe = "3011556028_at".hashCode();
        // Each notify call passes an account, a kind, an id and the notification: ann gets one
        // kind-8 entry and bob gets one kind-8 and one kind-2 entry, three in all.
        agent.notify("cntaobaoann", 8, annsTribe, notification);
        agent.notify("cntaobaobob", 8, bobsTribe, notification);
        agent.notify("cntaobaobob", 2, 17, notification);

        // Cancelling ann's account removes only its tribe hint, so two remain, including bob's
        // entry under its negative id.
        agent.cancel("cntaobaoann");
        assertEquals(2, Shadows.shadowOf(manager).size());
        assertNotNull(Shadows.shadowOf(manager).getNotification(bobsTribe));

        // Cancelling kind 8 then removes bob's tribe hint as well, leaving only the kind-2
        // notification with id 17.
        agent.cancel(8);
        assertEquals(1, Shadows.shadowOf(manager).size());
        assertNotNull(Shadows.shadowOf(manager).getNotification(17));
    }
}
