package com.taobao.daldafen.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.goods.GoodsSelectController;
import com.taobao.daldafen.domain.SellerCat;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The shop's goods categories, opened by startForResult from the goods picker: an empty load shows the tip, a loaded one lists them, and a tapped category answers its ids and name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GoodsCategoryActivityTest {

    @Test
    public void listsTheCategoriesAndATappedOneAnswersItsIdsAndName() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // an account no test stores: the page's own load of its categories then finds no account and
        // answers nothing, so a worker's answer cannot land between the events that this test posts
        // (accounts that other tests stored stay in the account manager's cache)
        GoodsCategoryActivity.startForResult(caller, "cnalichngoodscat5800");
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GoodsCategoryActivity.CATEGORYS_RESULT, sent.requestCode);
        GoodsCategoryActivity page = Robolectric.buildActivity(GoodsCategoryActivity.class, sent.intent).setup().get();

        MsgBus.postMsg(new GoodsSelectController.EventCategoryList());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_result_tip).getVisibility());

        SellerCat shoes = new SellerCat();
        shoes.setCid(50L);
        shoes.setSonCid("51");
        shoes.setName("Shoes");
        GoodsSelectController.EventCategoryList loaded = new GoodsSelectController.EventCategoryList();
        loaded.itemList = new ArrayList<>();
        loaded.itemList.add(shoes);
        MsgBus.postMsg(loaded);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_result_tip).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Shoes", ((TextView) row.findViewById(R.id.category_name)).getText().toString());

        row.findViewById(R.id.first_category_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("50,51", Shadows.shadowOf(page).getResultIntent().getStringExtra(GoodsCategoryActivity.CIDS));
        assertEquals("Shoes", Shadows.shadowOf(page).getResultIntent().getStringExtra(GoodsCategoryActivity.CATEGORY_NAME));
    }
}
