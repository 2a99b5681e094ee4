/*
 * Robolectric tests for the simple live-push screen, each run against a LocalGateway that answers
 * named mtop calls with canned JSON and keeps the calls made in gw.calls. The screen loads its
 * room with getLive, then its comments, and loads the product list when the product area is
 * tapped. Because these answers arrive asynchronously, the tests wait with LocalGateway.await
 * until the views show them before asserting anything. The tests also cover a screen with no uuid,
 * a gateway given no answers, and two stacked push error dialogs.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The simple live-push screen opened for a room uuid: it shows the room, its top product and its product count from the server, and closes without a uuid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TBLiveSimpleActivityTest {

    /**
     * The getLive answer shared by two tests. remainMillisecond 0 puts the start inside the
     * 15-second cutoff, so no countdown is shown. topProductInfo supplies the bottom bar's title,
     * its price and the totalCount 7 used in the "more" text.
     */
    private static final String ROOM = "{\"value\":{\"companyName\":\"Acme Tools\",\"praiseCount\":12,\"status\":1,"
            + "\"remainMillisecond\":0,\"id\":88,\"inputStreamUrl\":\"rtmp://push/88\","
            + "\"topProductInfo\":{\"data\":{\"totalCount\":7,\"productDTO\":{\"title\":\"Hand drill\",\"fobPrice\":\"US $5\"}}}}}";

    @Test
    public void showsTheRoomAndItsTopProductAndOpensTheProductCount() throws Exception {
        // Only getLive and getProductList are answered here, and getLiveComment is left without an
        // answer, which leads to the comment error toast awaited below.
        try (LocalGateway gw = new LocalGateway().answer("mtop.alibaba.intl.live.getLive", ROOM)
                .answer("mtop.alibaba.intl.live.getProductList", "{\"value\":{\"totalCount\":3,\"currentVersion\":\"v9\",\"productList\":[]}}")) {
            // setup() takes the screen to resumed, but the gateway answers arrive later, hence the
            // awaits that follow.
            ActivityController<TBLiveSimpleActivity> c = Robolectric.buildActivity(TBLiveSimpleActivity.class,
                    new Intent().putExtra("uuid", "room-7")).setup();
            TBLiveSimpleActivity page = c.get();
            TextView name = page.findViewById(R.id.tv_live_title_room_info);
            // The room name is the first sign that the getLive answer was applied, so the plain
            // asserts below run only after this wait.
            assertTrue(LocalGateway.await(() -> "Acme Tools".contentEquals(name.getText())));

            // The room info area stays hidden until a room answer is applied; the failure test
            // checks it is still GONE.
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_alive_title_room_info_area).getVisibility());
            // praiseCount 12 from the answer is shown as the like count text "12".
            assertEquals("12", ((TextView) page.findViewById(R.id.tv_live_title_room_info_like_num)).getText().toString());
            assertEquals(page.getString(R.string.icbu_seller_tb_alive_continue),
                    ((TextView) page.findViewById(R.id.bt_start)).getText().toString());
            // a room that starts within 15 seconds shows no countdown
            assertEquals(View.GONE, page.findViewById(R.id.ll_countdown_timer).getVisibility());
            assertEquals("Hand drill", ((TextView) page.findViewById(R.id.tv_live_bottom_category_detail)).getText().toString());
            assertEquals("US $5", ((TextView) page.findViewById(R.id.tv_live_bottom_category_price)).getText().toString());
            // The "more" text fills the format string with topProductInfo's totalCount 7, not with
            // the product list's 3.
            assertEquals(page.getString(R.string.icbu_seller_tb_alive_category_more, 7),
                    ((TextView) page.findViewById(R.id.tv_live_bottom_category_more)).getText().toString());
            // no comments came: the screen says so
            assertTrue(LocalGateway.await(() -> "获取评论出错".equals(ShadowToast.getTextOfLatestToast())));

            // Tapping the product area shows the popup at once, while its count must wait for the
            // getProductList answer.
            page.findViewById(R.id.ll_alive_category_detail).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_live_category_popup).getVisibility());
            TextView count = page.findViewById(R.id.tv_live_category_popup_title);
            String three = page.getString(R.string.icbu_seller_tb_alive_category_total, 3);
            // The popup title fills the total format with the getProductList totalCount 3.
            assertTrue(LocalGateway.await(() -> three.contentEquals(count.getText())));
            // The first page request carries the room uuid and pageNum "0" and has no version key;
            // the currentVersion v9 from the answer is not sent in it.
            assertTrue(gw.calls.stream().anyMatch(call -> call.startsWith("mtop.alibaba.intl.live.getProductList")
                    && call.contains("room-7") && call.contains("\"pageNum\":\"0\"") && !call.contains("\"version\"")));

            // before the push has started, back leaves at once
            page.onBackPressed();
            // Finishing is checked before teardown, and the controller still pauses, stops and
            // destroys the page afterwards.
            assertTrue(page.isFinishing());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheCommentsAndPinsAListedProductToTheTop() throws Exception {
        // Two products: the first is marked topRank and has a minimum order, while the second has
        // neither, which gives row 1 an empty MOQ text.
        String products = "{\"value\":{\"totalCount\":2,\"currentVersion\":\"v9\",\"productList\":["
                + "{\"productId\":11,\"title\":\"Drill\",\"fobPrice\":\"US $5\",\"minOrderQuantity\":\"10\",\"quantityUnit\":\"pieces\",\"topRank\":true},"
                + "{\"productId\":12,\"title\":\"Saw\",\"fobPrice\":\"US $7\"}]}}";
        // setProductTop answers with an empty object, and that is enough for the success toast
        // awaited below.
        try (LocalGateway gw = new LocalGateway().answer("mtop.alibaba.intl.live.getLive", ROOM)
                .answer("mtop.alibaba.intl.live.getLiveComment", "{\"value\":{\"commentList\":[{\"userName\":\"buyer\",\"comment\":\"hello\"}]}}")
                .answer("mtop.alibaba.intl.live.getProductList", products)
                .answer("mtop.alibaba.intl.live.setProductTop", "{}")) {
            ActivityController<TBLiveSimpleActivity> c = Robolectric.buildActivity(TBLiveSimpleActivity.class,
                    new Intent().putExtra("uuid", "room-7")).setup();
            TBLiveSimpleActivity page = c.get();
            // Comment rows come from getLiveComment, and the userName buyer appears in the row as
            // b***r.
            RecyclerView comments = page.findViewById(R.id.rv_power_msg_list);
            // the name is masked between its first and last letter
            assertTrue(LocalGateway.await(() -> rowText(comments, 0, R.id.tv_power_msg_item_vh).equals("b***r:hello")));

            page.findViewById(R.id.ll_alive_category_detail).performClick();
            RecyclerView list = page.findViewById(R.id.rv_product_list);
            // Waiting on the second row, Saw, makes sure the list has been bound before the first
            // row is read without a wait.
            assertTrue(LocalGateway.await(() -> rowText(list, 1, R.id.tv_product_description).equals("Saw")));
            // The MOQ text joins minOrderQuantity, a space, quantityUnit and a suffix, so 10 and
            // pieces give "10 pieces (MOQ)".
            assertEquals("10 pieces (MOQ)", rowText(list, 0, R.id.tv_product_min_piece));
            // Saw has no minOrderQuantity, so its MOQ view is empty.
            assertEquals("", rowText(list, 1, R.id.tv_product_min_piece));

            // Set-top is tapped on row 1, which pins Saw (productId 12) even though Drill already
            // carries topRank.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_product_set_top).performClick();
            assertTrue(LocalGateway.await(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
            // The request must name the room and productId 12, the product of the tapped row.
            assertTrue(gw.calls.stream().anyMatch(call -> call.startsWith("mtop.alibaba.intl.live.setProductTop")
                    && call.contains("room-7") && call.contains("\"productId\":12")));
            c.pause().stop().destroy();
        }
    }

    /**
     * Returns the text of the view with the given id in the row at position, or an empty string
     * when no holder exists at that position yet, so await can keep polling it.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        // An exact width of 1080 and a height capped at 1920 force a measure and a layout, so
        // holders exist for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A missing holder gives "" rather than null, so equals checks in the await lambdas never
        // throw.
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Two cases: an intent without a uuid, and a uuid served by a gateway that has no answers at
     * all.
     */
    @Test
    public void withoutARoomTheScreenClosesAndAFailedRoomIsReported() throws Exception {
        // only created: the screen ends in onCreate, and no window of it is left for later tests
        TBLiveSimpleActivity none = Robolectric.buildActivity(TBLiveSimpleActivity.class, new Intent()).create().get();
        assertTrue(none.isFinishing());
        assertEquals("扫码推流失败！", ShadowToast.getTextOfLatestToast());

        // This gateway registers no answers, so the room request and the requests after it fail.
        try (LocalGateway gw = new LocalGateway()) {
            ActivityController<TBLiveSimpleActivity> c = Robolectric.buildActivity(TBLiveSimpleActivity.class,
                    new Intent().putExtra("uuid", "room-8")).setup();
            // The count includes the no-uuid toast shown above, so reaching three means the failed
            // requests for room-8 have been reported.
            assertTrue(LocalGateway.await(() -> ShadowToast.shownToastCount() >= 3));
            assertTrue(ShadowToast.showedToast("获取房间信息出错"));
            // With no room answer applied, the room info area stays hidden.
            assertEquals(View.GONE, c.get().findViewById(R.id.ll_alive_title_room_info_area).getVisibility());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void twoPushErrorDialogsCloseOneTapEach() throws Exception {
        try (LocalGateway gw = new LocalGateway()) {
            ActivityController<TBLiveSimpleActivity> c = Robolectric.buildActivity(TBLiveSimpleActivity.class,
                    new Intent().putExtra("uuid", "room-9")).setup();
            TBLiveSimpleActivity page = c.get();
            // onError is called directly twice to stack two dialogs, and getLatestAlertDialog is
            // read after each call so both dialogs are kept.
            page.onError();
            AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            page.onError();
            AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

            // the newer dialog lies on top and is answered first
            second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs whatever the click posted to the main looper before the dialogs are
            // checked.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(first.isShowing());
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // Both dialogs end up closed, so each tap closed exactly one of them.
            assertFalse(first.isShowing());
            assertFalse(second.isShowing());
            c.pause().stop().destroy();
        }
    }
}
