/*
 * Lists first-level RFQ categories and opens the subcategory screen for a tapped item. onCreate
 * sets the title, wires the list, the empty view and the network-error view, then calls
 * requestCategoryData, which onRefresh and the retry tip also call. The request runs on the
 * network queue, and mIsNetworkRequesting blocks overlapping requests until the success or error
 * callback clears it. A non-empty result replaces the adapter's items.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryItem;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class RFQCategoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CategoryAdapter categoryAdapter;

    private CommonNoneView mNoneDataView;
    private View mUnNetorkView;
    /**
     * Set only once a request has actually been fired, and cleared in both callbacks unless the
     * activity is finishing.
     */
    private boolean mIsNetworkRequesting;


    @Override
    protected int getLayoutContent() {
        return R.layout.layout_rfq_first_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_category");

        initTitle();
        initViews();

        requestCategoryData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestCategoryData() {
        // Ignores calls while finishing or while a request is in flight, so repeated refresh taps
        // start only one request.
        if (isFinishing() || mIsNetworkRequesting) {
            return;
        }
        // Without a network the error view and toast are shown and the flag stays false, so the
        // retry tip can try again.
        if (!NetworkInfoHelper.isNetworkAvailable(this)) {
            mUnNetorkView.setVisibility(View.VISIBLE);
            showToastMessage(R.string.common_error, 0);
            return;
        }
        mUnNetorkView.setVisibility(View.GONE);
        showDialogLoading();
        mIsNetworkRequesting = true;
        Async.on(this, new Job<RfqFirstCategoryEntity>() {
            @Override
            public RfqFirstCategoryEntity doJob() throws Exception {
                return BizRfq.getInstance().getRfqFirstCategory();
            }
        }).success(new Success<RfqFirstCategoryEntity>() {
            @Override
            public void result(RfqFirstCategoryEntity data) {
                // Callbacks may arrive after the user leaves; touching views of a finishing
                // activity is skipped.
                if (isFinishing()) {
                    return;
                }
                // A null result changes neither the empty view nor the list; only the loading
                // dialog is dismissed.
                if (data != null) {
                    if (data.resultList == null || data.resultList.size() == 0) {
                        mNoneDataView.setVisibility(View.VISIBLE);
                    } else {
                        mNoneDataView.setVisibility(View.GONE);
                        updateCategories(data.resultList);
                    }
                }
                dismissDialogLoading();
                mIsNetworkRequesting = false;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                mIsNetworkRequesting = false;
                showToastMessage(R.string.error, 0);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void initTitle(){
        setActivityNavTitle(getResources().getString(R.string.rfq_category));
    }

    private void initViews(){
        ListView listCategory = (ListView) findViewById(R.id.lv_category_list_layout_rfq_first_category);
        categoryAdapter = new CategoryAdapter(this);
        listCategory.setOnItemClickListener(this);
        listCategory.setAdapter(categoryAdapter);

        mNoneDataView = (CommonNoneView) findViewById(R.id.common_noneview_layout_rfq_first_category);
        mNoneDataView.displayEmpty(getString(R.string.common_noitem));
        mNoneDataView.setVisibility(View.GONE);

        mUnNetorkView = findViewById(R.id.view_network_unable_layout_rfq_first_category);
        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
    }

    /**
     * An empty or null list is ignored, so the previous items stay on screen.
     */
    private void updateCategories(ArrayList<RfqFirstCategoryItem> items) {
        if (items != null && items.size() > 0) {
            categoryAdapter.setItems(items);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The item id is its position, so the tapped position indexes the adapter's list directly;
        // its name and id are passed to the subcategory screen.
        RfqFirstCategoryItem category = (RfqFirstCategoryItem) categoryAdapter.getItem(position);
        startActivity(RFQSubCategoryActivity.getIntent(this, category.name, category.id));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        requestCategoryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the retry tip inside the network-error view is handled here.
            case R.id.id_refresh_network_unavailable_tips:
                requestCategoryData();
                break;
        }
    }

    static class CategoryAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<RfqFirstCategoryItem> items;

        CategoryAdapter(Context context) {
            // The inflater comes from the application context, so this static adapter holds no
            // reference to the activity.
            inflater = LayoutInflater.from(context.getApplicationContext());
            items = new ArrayList<RfqFirstCategoryItem>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its holder stored as the tag only when
            // no convertView is given, otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rfq_cateogry_item, null);
                holder = new ViewHolder();
                holder.categoryName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RfqFirstCategoryItem item = items.get(position);
            holder.categoryName.setText(item.name);
            return convertView;
        }

        /**
         * Replaces the contents; callers must call notifyDataSetChanged afterwards, as
         * updateCategories does.
         */
        public void setItems(ArrayList<RfqFirstCategoryItem> newItems) {
            items.clear();
            items.addAll(newItems);
        }

        /**
         * Appends without notifying the list view, so a notifyDataSetChanged call is still needed.
         */
        public void addItem(RfqFirstCategoryItem item){
            items.add(item);
        }

        public void addItems(ArrayList<RfqFirstCategoryItem> newItems) {
            items.addAll(newItems);
        }
    }

    static class ViewHolder {
        TextView categoryName;
    }
}
