/*
 * Shows one level of a category tree as a list and lets the user drill down through it. initData
 * reads the category name and id from the launching intent, adds an "all" row for the current
 * category, and then fetches the child categories on the network queue, appending them when they
 * arrive. Tapping a row that has children opens another instance of this screen for that child.
 * Tapping a leaf or the "all" row records the choice in the category history and opens the
 * category search screen. The right nav button returns to RFQMainActivity.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchKeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RFQSubCategoryActivity extends BaseActivity {

    /**
     * Extra keys shared by getIntent, which writes them, and initData, which reads them back from
     * the launching intent.
     */
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";

    /**
     * Name of the category this screen shows; used as the nav title and as the chosen name when
     * the "all" row at position 0 is picked.
     */
    private String categoryName;
    private SubCategoryAdapter categoryAdapter;

    /**
     * Builds the launch intent for this screen; onListItemClick calls it with a child's name and
     * id to go one level deeper.
     */
    public static Intent getIntent(Context context, String name, String id) {
        Intent intent = new Intent(context.getApplicationContext(), RFQSubCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_NAME, name);
        intent.putExtra(EXTRA_CATEGORY_ID, id);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_subcategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_category");
        // initViews must run first, because initData adds rows to the categoryAdapter that
        // initViews creates.
        initViews();
        initData(getIntent());

    }

    @Override
    public void onRefresh() {
        // Clearing is needed because initData adds the "all" row again and requestGetGegion
        // appends the children again; without it every refresh would duplicate all rows.
        categoryAdapter.items.clear();
        initData(getIntent());
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        // Leaves every subcategory level at once instead of stepping back one level.
        cancelCategorySelect();
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public String getActivityNavTextRight() {
        return getResources().getString(R.string.cancel);
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.list);
        categoryAdapter = new SubCategoryAdapter(this);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    private void initData(Intent intent) {
        categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
        String categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);

        setActivityNavTitle(categoryName);

        // Synthetic first row standing for the current category itself; hasChild is false so a tap
        // takes the leaf path with the current category id.
        SubCategoryItem firstItem = new SubCategoryItem();
        firstItem.name = getString(R.string.rfq_category_setting_all);
        firstItem.hasChild = false;
        firstItem.id = categoryId;
        // addItem does not notify the list, so the list is notified here right after adding.
        categoryAdapter.addItem(firstItem);
        categoryAdapter.notifyDataSetChanged();

        // The children arrive asynchronously, so until then the list shows only the "all" row.
        requestGetGegion(categoryId);
    }

    //查询该类目下的所有子类目
    public void requestGetGegion(final String cateogryId) {
        Async.on(this, new Job<List<SubCategoryItem>>() {
            @Override
            public List<SubCategoryItem> doJob() throws Exception {
                List<SubCategoryItem> result = new ArrayList<>();
                RfqRequestSearchEntity rfqRequestSearch = BizRfq.getInstance().getRfqRequestSearch(cateogryId, "categoryList");
                if(rfqRequestSearch != null && rfqRequestSearch.resultList != null) {
                    for(RfqRequestSearchKeyValue keyValue : rfqRequestSearch.resultList) {
                        SubCategoryItem cateogryItem = new SubCategoryItem();
                        cateogryItem.id = keyValue.id;
                        cateogryItem.name = keyValue.name;
                        // A non-leaf entry becomes a row with the next arrow that drills down; a
                        // leaf entry goes straight to search when tapped.
                        cateogryItem.hasChild = !keyValue.leaf;
                        result.add(cateogryItem);
                    }
                }
                return result;
            }
        }).success(new Success<List<SubCategoryItem>>() {
            @Override
            public void result(List<SubCategoryItem> list) {
                if (!isFinishing()) {
                    dismissDialogLoading();
                    // addItems appends after the "all" row and notifies the list itself.
                    categoryAdapter.addItems(list);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if (!isFinishing()) {
                    dismissDialogLoading();
                    // On failure the "all" row stays, so the current category can still be chosen.
                    showToastMessage("get country error", Toast.LENGTH_SHORT);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    void cancelCategorySelect() {
        // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing RFQMainActivity,
        // including all subcategory levels, and hands the intent to that existing instance instead
        // of creating a new one.
        Intent intent  = new Intent(this, RFQMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void onListItemClick(int position) {
        SubCategoryItem item = (SubCategoryItem) categoryAdapter.getItem(position);
        if (item.hasChild) {
            startActivity(getIntent(this, item.name, item.id));
        } else {
            // Row 0 displays the localized "all" text, so the real category name is used instead;
            // for example, on screen "Apparel" tapping row 0 records "Apparel" with Apparel's id.
            String categoryNameSelect = 0 == position ? categoryName : item.name;
            RFQOperationHistoryManager.getDefault().
                    addCategoryHistroyItem(new RFQOperationHistoryManager.CategoryHistory(categoryNameSelect, item.id));

            Map<String, String> customPropertiesMap = new HashMap<String, String>();
            customPropertiesMap.put("id", item.id);
            customPropertiesMap.put("name", categoryNameSelect);

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                    "btncat_selected", null);

            startActivity(RFQCateogrySearchActivity.getIntent(this, categoryNameSelect, item.id));
        }
    }

    /**
     * Row model: id and name come from the server, or from the launching intent for the "all" row.
     */
    static class SubCategoryItem {
        String name;
        String id;
        boolean hasChild;
    }

    /**
     * Cached in the convertView tag; topChild remembers whether this recycled view was last styled
     * as row 0.
     */
    static class ViewHolder {
        TextView name;
        View nextIcon;
        View seperator;
        RelativeLayout rl;
        boolean topChild = false;
    }

    class SubCategoryAdapter extends BaseAdapter {

        private static final int CHILD_MARGIN_LEFT = 12;

        private final LayoutInflater inflater;
        private final List<SubCategoryItem> items;

        SubCategoryAdapter(Context context) {
            // Rows are inflated with this inflater and with the ListView as parent, without
            // attaching them.
            inflater = LayoutInflater.from(context.getApplicationContext());
            items = new ArrayList<SubCategoryItem>();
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
            // The row position doubles as the item id; no stable ids come from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new view is inflated only when there is no recycled view to reuse; otherwise the
            // holder is taken from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rfq_subcategory_item, parent, false);

                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.sub_rl);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.seperator = convertView.findViewById(R.id.sub_line);
                holder.nextIcon = convertView.findViewById(R.id.next_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The style is set again on every bind, so a recycled view that was once row 0 loses
            // the header look when it is reused lower in the list.
            if((0 == position) && !holder.topChild) {
                holder.topChild = true;
            } else if((0 != position) && holder.topChild) {
                holder.topChild = false;
            }


            // Row 0 uses 14dip grey text on the list background with its separator hidden;
            // INVISIBLE still keeps the separator's space. Other rows use 16dip black text on a
            // transparent background.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, holder.topChild ? 14 : 16);
            holder.name.setTextColor(getResources().getColor(holder.topChild ? R.color.content_gray : R.color.content_black));
            holder.rl.setBackgroundColor(getResources().getColor(holder.topChild ? R.color.inquiry_list_bg_color : R.color.transparent));

            holder.seperator.setVisibility(holder.topChild ? View.INVISIBLE : View.VISIBLE);

            SubCategoryItem item = items.get(position);

            holder.name.setText(item.name);
            // The arrow is shown only for rows with children; GONE also removes the space it would
            // take.
            holder.nextIcon.setVisibility(item.hasChild ? View.VISIBLE : View.GONE);

            return convertView;
        }


        /**
         * Unlike addItems, this does not notify the list.
         */
        void addItem(SubCategoryItem item) {
            items.add(item);
        }

        void addItems(List<SubCategoryItem> itemList) {
            items.addAll(itemList);
            notifyDataSetChanged();
        }


    }

}
