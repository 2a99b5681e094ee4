/*
 * Creates the block and its view, then delivers a widget info event straight to its main-thread
 * handler, as the event bus would. The entity is marked successful and has an app key and two
 * empty cards, but no title data. The test then clicks the title and the right-hand grid and
 * destroys the block; it passes if none of these calls throws and the view is visible.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.ICBUCommonWidgetEntity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home page's trade assurance block, drawn from a widget answer with no title info and two cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BlockCommonWith3GridsTest {

    @Test
    public void tapsOnTheTitleAndAGridWithoutCardTakeNoAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The block is built from an empty workbench item, with "assurence_order" as its second
        // argument.
        BlockCommonWith3Grids block = new BlockCommonWith3Grids(new WorkbenchItem(), "assurence_order");
        View view = block.onCreateView(LayoutInflater.from(activity), new FrameLayout(activity));
        ICBUCommonWidgetEntity entity = new ICBUCommonWidgetEntity();
        entity.setSuccess(true);
        entity.setAppKey(1);
        entity.setCards(Arrays.asList(new ICBUCommonWidgetEntity.CardBean(), new ICBUCommonWidgetEntity.CardBean()));
        WidgetController.TAWidgetInfoEvent event = new WidgetController.TAWidgetInfoEvent();
        event.setObj(entity);
        // The event's userId is set to the foreground account's user id.
        event.userId = AccountManager.getInstance().getForeAccountUserId();
        block.onEventMainThread(event);
        // After the event, the block's root view must be visible.
        assertEquals(View.VISIBLE, view.getVisibility());

        // With no title info and with empty cards, these clicks have nothing to open, and the test
        // only requires that they return.
        view.findViewById(R.id.id_rl_common_3grids_title).performClick();
        view.findViewById(R.id.id_ll_grid_right).performClick();
        block.onDestroy();
    }
}
