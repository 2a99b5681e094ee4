/*
 * Looks up the task service and calls newTradeTask with a live Robolectric activity as caller,
 * then reads that activity's next started intent. The form therefore has to be started from the
 * activity passed in. The intent's key_user_id and the serialized QTask are then checked against
 * the call's arguments.
 */
package com.taobao.daldafen.controller.qtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.qtask.IQTaskService;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.daldafen.ui.qtask.QTaskNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The task service (registered by the bundle on lazy init): a new trade task opens the task form holding the trade's id and buyer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskServiceTest {

    @Test
    public void aNewTradeTaskOpensTheFormWithTheTrade() {
        IQTaskService tasks = ServiceManager.getInstance().getService(IQTaskService.class);
        assertTrue(tasks instanceof QTaskService);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments map as: 3300 becomes key_user_id, "9001" the task's biz id and "buyer_ann" its
        // biz nick, with the biz type set to TRADE.
        tasks.newTradeTask(caller, 3300L, "9001", "buyer_ann");
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(QTaskNewActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(3300L, sent.getLongExtra("key_user_id", 0));
        QTask task = (QTask) sent.getSerializableExtra("extra_qtask");
        // Compared by the enum's toString, since getBizType returns a String.
        assertEquals(QTaskBizType.TRADE.toString(), task.getBizType());
        assertEquals("9001", task.getBizId());
        assertEquals("buyer_ann", task.getBizNick());
    }
}
