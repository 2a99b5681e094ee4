/*
 * Registers two fake viewers with BusinessCardPresenterImpl, removes one, then posts a
 * BusinessCardEvent on MsgBus and idles the main looper so the presenter's delivery runs. The
 * remaining viewer must record the event's member id and the removed one must record nothing. The
 * presenter receives MsgBus events itself, which is why the test unregisters it at the end.
 */
package com.alibaba.mobileim.kit.card.presenter;

import static org.junit.Assert.assertEquals;

import android.alibaba.im.common.model.card.FbBizCard;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCard;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat's card presenter hands each card answer to the chat screens that are open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BusinessCardPresenterImplTest {

    /**
     * Records the member id from either display callback, so deliveries can be counted without
     * telling a business card from a dynamic one.
     */
    private static class Screen implements BusinessCardPresenter.Viewer {
        /**
         * Ids in the order they were delivered, so a list equal to [7] means exactly one delivery.
         */
        final List<Long> shown = new ArrayList<>();

        @Override
        public void onDisplayBusinessCard(long memberId, BusinessCardInfo info) {
            shown.add(memberId);
        }

        @Override
        public void onDisplayDynamicBizCard(long memberId, FbBizCard card) {
            shown.add(memberId);
        }
    }

    @Test
    public void aClosedChatScreenGetsNoMoreCards() {
        BusinessCardPresenterImpl presenter = new BusinessCardPresenterImpl(null);
        Screen closed = new Screen();
        Screen open = new Screen();
        presenter.addViewer(closed);
        presenter.addViewer(open);
        // Only the viewer added last stays registered, so any card the closed one records would
        // mean removal failed.
        presenter.deleteViewer(closed);

        BusinessCardPresenterImpl.BusinessCardEvent answer = new BusinessCardPresenterImpl.BusinessCardEvent();
        // The event lists the member ids it answers; with one id, 7, each open viewer should get
        // exactly one call.
        answer.messages = Collections.singletonList(7L);
        // The payload is a DynamicBizCard, and the fake records the id whichever callback it
        // reaches.
        answer.setObj(new DynamicBizCard());
        MsgBus.postMsg(answer);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this presenter from receiving events that later tests post on the
        // static bus.
        MsgBus.unregister(presenter);

        assertEquals(Collections.emptyList(), closed.shown);
        assertEquals(Collections.singletonList(7L), open.shown);
    }
}
