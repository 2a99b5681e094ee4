/*
 * Shows a list of shipping-origin places taken from the launching intent and returns that list
 * with one tapped entry marked selected. initRuntimeEnv reads the parcelable list from the
 * "_name_shipping_country_list" extra, and initBodyControl hands that list to a recycler view
 * adapter. A tap flags the entry, writes the whole list back into the same intent extra and
 * finishes with RESULT_OK. onNewIntent swaps in the new intent and runs both steps again in that
 * order, so the adapter receives the freshly read list.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.AdapterShippingCountry;
import android.alibaba.products.overview.sdk.pojo.MobilePlacesInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class ActivityShippingFrom extends ActivityParentSecondary implements OnItemClickListener {
    private RecyclerViewExtended mListView;
    private AdapterShippingCountry mAdapterShippingCountry;
    /**
     * List shared by the adapter setup and the click handler; it stays null when the intent lacks
     * the list extra.
     */
    private ArrayList<MobilePlacesInfo> mMobilePlacesInfos;

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_shipping_coutry;
    }

    @Override
    public String getActivityNavTitle() {
        return "Shipping From";
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mListView = (RecyclerViewExtended) findViewById(R.id.lv_shipping_country);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapterShippingCountry = new AdapterShippingCountry(this);
        mAdapterShippingCountry.setArrayList(mMobilePlacesInfos);
        mAdapterShippingCountry.setOnItemClickListener(this);
        mListView.setAdapter(mAdapterShippingCountry);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() in initRuntimeEnv and onItemClick reads
        // the new extras rather than those the activity was first started with.
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    public void initRuntimeEnv() {
        if (getIntent() == null) {
            finishActivity();
        } else {
            if (getIntent().hasExtra("_name_shipping_country_list")) {
                mMobilePlacesInfos = getIntent().getParcelableArrayListExtra("_name_shipping_country_list");
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the current list are ignored, so a tap reported for a stale row
        // changes nothing.
        if (position >= 0 && position < mMobilePlacesInfos.size()) {
            MobilePlacesInfo info = mMobilePlacesInfos.get(position);
            // Clears the first other entry still flagged and stops, so at most one entry stays
            // selected if at most one was before; for example, with A selected, tapping B clears A
            // and then sets B.
            for (MobilePlacesInfo mobilePlacesInfo : mMobilePlacesInfos) {
                if (mobilePlacesInfo.isSelected && mobilePlacesInfo != info) {
                    mobilePlacesInfo.isSelected = false;
                    break;
                }
            }
            info.isSelected = true;
            mAdapterShippingCountry.notifyDataSetChanged();
            // Writes the modified list back under the same key initRuntimeEnv reads, so the caller
            // gets the full list with the new selection in the result intent.
            getIntent().putParcelableArrayListExtra("_name_shipping_country_list", mMobilePlacesInfos);
            setResult(Activity.RESULT_OK, getIntent());
            finishActivity();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
