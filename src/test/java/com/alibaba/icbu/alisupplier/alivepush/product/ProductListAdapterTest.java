/*
 * Binds two products into one reused ProductItemViewHolder, to check that fields left null on the
 * second product do not keep the first product's text.
 */
package com.alibaba.icbu.alisupplier.alivepush.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.icbu.alisupplier.alivepush.model.ProductListModel;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product rows of the live room's product list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductListAdapterTest {

    @Test
    public void aRowBoundAgainShowsNoTitleOrPriceOfTheProductBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter takes the activity and a room id, room-7.
        ProductListAdapter adapter = new ProductListAdapter(activity, "room-7");
        ProductListModel.ProductListBean drill = new ProductListModel.ProductListBean();
        drill.setProductId(11);
        drill.setTitle("Drill");
        drill.setFobPrice("US $5");
        // This product sets only a product id, so its title and price stay null.
        ProductListModel.ProductListBean unnamed = new ProductListModel.ProductListBean();
        unnamed.setProductId(12);
        adapter.setProductList(new ArrayList<>(Arrays.asList(drill, unnamed)));

        // A single holder is created with a plain FrameLayout parent and bound twice, as a
        // recycled row would be.
        ProductItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Drill", row.mTvProductDescription.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", row.mTvProductDescription.getText().toString());
        // A null title and a null price show as empty strings, not as Drill and US $5.
        assertEquals("", row.mTvProductPrice.getText().toString());
    }
}
