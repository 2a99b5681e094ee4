/*
 * Presents the shipping terms from a string array resource as a pick list. Tapping a row returns
 * that string to the calling activity in the "terms" extra with RESULT_OK, then finishes.
 * Cancelling with back sets no result here.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class ShippingTermsActivity extends BaseActivity{

    private ListView mListView;
    private ArrayAdapter<String> mAdpater;
    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mListView = (ListView) findViewById(R.id.shipping_terms_lv);
        mAdpater = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1);
        // Rows appear in the same order as the entries in the resource array.
        mAdpater.addAll(getResources().getStringArray(R.array.shipping_terms_array));
        mListView.setAdapter(mAdpater);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The returned value is exactly the resource string at the tapped position.
                String terms = mAdpater.getItem(position);
                Intent data = new Intent();
                data.putExtra("terms", terms);

                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.rfq_quote_unit_price);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipping_terms;
    }
}
