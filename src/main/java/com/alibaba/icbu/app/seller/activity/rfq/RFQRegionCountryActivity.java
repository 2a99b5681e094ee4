/*
 * Lets the user pick countries within a given region, or pick regions, from a checkable list, and
 * returns the picks to the caller. Callers build the launch intent with getCountryIntent or
 * getRegionIntent. initData turns the comma-separated preselected keys into the adapter's key set,
 * puts a fixed all row at position 0, then fetches countries or regions on the network queue and
 * appends them below it. Clicks change the adapter's key set, with the all row handled on its own,
 * and the done menu item calls submitResult, which returns keys and names through setResult.
 * Selection is held as keys rather than positions, so keys can be selected before their rows
 * finish loading.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCountryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCountryItem;
import com.alibaba.icbu.app.seller.api.response.entity.BaseKeyValueBean;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchEntity;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 用于跳转到选择国家地区的activity
 */
public class RFQRegionCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_SELECT_COUNTRY = "extra_select_country"; // true代表国家，false代表地区
    static final String EXTRA_SELECT_KEYS = "extra_select_keys"; // 国家或者地区的key值，逗号分割
    private static final String EXTRA_REGION_INFO = "extra_regenInfo"; //当前地区信息，只有取国家信息才有用
    /**
     * Result extra holding the selected display names joined by commas; it is written only
     * together with EXTRA_SELECT_KEYS, when specific items rather than all are chosen.
     */
    static final String EXTRA_DISPLAYNAME_LIST = "extra_displayname_list";

    private static final String TAG = "RFQRegionCountryActivity";

    private ListView mListView;

    private RegionOrCountryAdapter adapter;
    /**
     * Set from EXTRA_SELECT_COUNTRY in initData; it picks the page name, the label of the all row
     * and which reminder toast submitResult shows.
     */
    private boolean isCountryFilter = false;

    /**
     * Launch intent for country mode; regionInfo is passed to the country query, and a null value
     * becomes an empty string there.
     */
    public static Intent getCountryIntent(Context context, String selectKeys, String regionInfo) {
        Intent intent = new Intent(context.getApplicationContext(), RFQRegionCountryActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNTRY, true);
        intent.putExtra(EXTRA_SELECT_KEYS, selectKeys);
        intent.putExtra(EXTRA_REGION_INFO, regionInfo);
        return intent;
    }

    /**
     * Region mode carries no region info, so EXTRA_REGION_INFO is left unset.
     */
    public static Intent getRegionIntent(Context context, String selectKeys) {
        Intent intent = new Intent(context.getApplicationContext(), RFQRegionCountryActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNTRY, false);
        intent.putExtra(EXTRA_SELECT_KEYS, selectKeys);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_region_country;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData(getIntent());
    }

    /**
     * Re-runs initData with the launch intent, which builds a new adapter, so the selection
     * returns to the keys the activity was started with and the list is fetched again.
     */
    @Override
    public void onRefresh() {
        initData(getIntent());
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Order matters: the adapter is attached and the all row added before any fetch starts, so
     * async results append after it and the all row stays at position 0, where onItemClick and
     * getView expect it. With no preselected keys the set starts as just KEY_ALL_SELECT, so every
     * row shows checked. Example: "CN,US" gives the set {CN, US}.
     */
    private void initData(Intent data) {
        String selectedKeys = data.getStringExtra(EXTRA_SELECT_KEYS);
        List<String> selects = new ArrayList<String>();
        if (!StringUtil.isEmpty(selectedKeys)) {
            Collections.addAll(selects, selectedKeys.split(","));
        } else {
            selects.add(RegionOrCountryAdapter.KEY_ALL_SELECT);
        }
        adapter = new RegionOrCountryAdapter(this, selects);
        mListView.setAdapter(adapter);

        RegionOrCountryAdapter.LocaleItem allItem = new RegionOrCountryAdapter.LocaleItem();
        allItem.key = RegionOrCountryAdapter.KEY_ALL_SELECT;
        adapter.addItem(allItem);

        isCountryFilter = data.getBooleanExtra(EXTRA_SELECT_COUNTRY, false);
        if (isCountryFilter) {
            createPage("Page_rfq_country_filter");
            // The name is filled in after addItem, but the adapter holds this same object, so the
            // row shows it.
            allItem.name = getString(R.string.rfq_all_country);
            String region = data.getStringExtra(EXTRA_REGION_INFO);
            initCountryList(region == null ? "" : region);
            setActivityNavTitle(getResources().getString(R.string.rfq_country));
        } else {
            createPage("Page_rfq_region_filter");
            allItem.name = getString(R.string.rfq_all_region);
            requestGetGegion();
            setActivityNavTitle(getResources().getString(R.string.rfq_region));
        }

    }

    //查询国家信息
    private void initCountryList(final String region) {
        // The query runs on the network queue; both callbacks return early if the activity is
        // finishing, so no dialog or toast touches a closing screen.
        showDialogLoading();
        Async.on(this, new Job<RfqCountryEntity>() {
            @Override
            public RfqCountryEntity doJob() throws Exception {
                List<RfqCountryItem> list = new ArrayList<RfqCountryItem>();
                return BizRfq.getInstance().getRfqCountryByRegion("countryList", region);
            }
        }).success(new Success<RfqCountryEntity>() {
            @Override
            public void result(RfqCountryEntity obj) {
                if (isFinishing()) {
                    return;
                }
                // A missing entity or country list counts as failure and shows a toast, yet the
                // all row stays and the dialog is still dismissed below; null entries in the list
                // are skipped.
                if (obj != null && obj.countryList != null) {
                    for (RfqCountryItem item : obj.countryList) {
                        if (item != null) {
                            RegionOrCountryAdapter.LocaleItem countryItem = new RegionOrCountryAdapter.LocaleItem();
                            countryItem.key = item.key;
                            countryItem.name = item.name;
                            adapter.addItem(countryItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    UIHelper.showToastAsCenter(RFQRegionCountryActivity.this, "get country error");
                }
                dismissDialogLoading();

            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                showToastMessage("get country error", Toast.LENGTH_SHORT);
            }
        }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * Converts each key/name pair to a LocaleItem on the background job, so the main thread only
     * appends. A null entity or result list yields an empty list, which adds no rows and shows no
     * error.
     */
    public void requestGetGegion() {
        showDialogLoading();
        Async.on(this, new Job<List<RegionOrCountryAdapter.LocaleItem>>() {
            @Override
            public List<RegionOrCountryAdapter.LocaleItem> doJob() throws Exception {
                List<RegionOrCountryAdapter.LocaleItem> list = new ArrayList<RegionOrCountryAdapter.LocaleItem>();
                RfqRequestSearchEntity entity = BizRfq.getInstance().getRfqRequestSearch(null, "regionList"); //获取地区列表
                if (entity != null && entity.resultList != null) {
                    for (BaseKeyValueBean item : entity.resultList) {
                        RegionOrCountryAdapter.LocaleItem regionItem = new RegionOrCountryAdapter.LocaleItem();
                        regionItem.key = item.key;
                        regionItem.name = item.name;
                        list.add(regionItem);
                    }
                }
                return list;
            }
        }).success(new Success<List<RegionOrCountryAdapter.LocaleItem>>() {
            @Override
            public void result(List<RegionOrCountryAdapter.LocaleItem> list) {
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                // addItems also calls notifyDataSetChanged.
                adapter.addItems(list);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isFinishing()) {
                    return;
                }
                dismissDialogLoading();
                showToastMessage("get country error", Toast.LENGTH_SHORT);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_done == item.getItemId()) {
            submitResult();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a non-empty key set; otherwise it shows the country or region reminder and stays open.
     * When the all row is selected the result is RESULT_OK with no extras, which is how the caller
     * learns all was chosen. Otherwise keys and names are joined in list order, e.g. rows A and C
     * give "A,C". The count is of keys held, so keys passed in at launch count even when no loaded
     * row matches them.
     */
    private void submitResult() {
        if (adapter.getSelectItemCount() > 0) {
            Intent intent = new Intent();
            String keys = "";
            String names = "";
            if (!adapter.isSelectAll()) {
                int itemCount = adapter.getSelectItemCount();
                List<Object> selectKeys = new ArrayList<Object>(itemCount);
                List<Object> selectnames = new ArrayList<Object>(itemCount);
                for (RegionOrCountryAdapter.LocaleItem item : adapter.getSelectItems()) {
                    selectKeys.add(item.key);
                    selectnames.add(item.name);
                }
                keys = StringUtil.join(selectKeys.toArray(), ",");
                names = StringUtil.join(selectnames.toArray(), ",");
                intent.putExtra(EXTRA_SELECT_KEYS, keys);
                intent.putExtra(EXTRA_DISPLAYNAME_LIST, names);
            }
            Logger.v(TAG, "get items: " + names);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if (isCountryFilter) {
            UIHelper.showToastAsCenter(this, R.string.rfq_choose_country);
        } else {
            UIHelper.showToastAsCenter(this, R.string.rfq_choose_region);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the all row: turning it on clears every other key, and turning it off
        // empties the set, leaving nothing selected.
        if (position == 0) {
            adapter.toggleSelect(position);
            adapter.notifyDataSetChanged();
            return;
        }
        // With all selected, a clicked row whose view is not checked is being deselected, so the
        // all key is replaced by every loaded key except this one. Example: rows [All, A, B, C],
        // clicking B gives {A, C}.
        if (adapter.isSelectAll() && !((CheckedTextView) view).isChecked()) {
            adapter.unselectAll(position);
            adapter.notifyDataSetChanged();
            return;
        }
        // Any other click flips only this row's key; the all key, if present, stays in the set.
        adapter.toggleSelect(position);
    }

    /**
     * Holds rows in load order and the selection as a set of keys; getView derives each row's
     * checked state from that set, so the set may hold keys whose rows have not loaded yet.
     */
    static class RegionOrCountryAdapter extends BaseAdapter {
        static final String KEY_ALL_SELECT = "key_all_select";

        static class LocaleItem {
            String key;
            String name;
        }

        private final LayoutInflater inflater;
        private final HashSet<String> selectItems = new HashSet<String>();
        private final List<LocaleItem> items = new ArrayList<LocaleItem>();

        public RegionOrCountryAdapter(Context context, List<String> selectedKeys) {
            this.inflater = LayoutInflater.from(context.getApplicationContext());
            selectItems.addAll(selectedKeys);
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

        /**
         * Removes the key if present, otherwise adds it; adding KEY_ALL_SELECT first clears the
         * set so that all stays exclusive.
         */
        public void toggleSelect(int position) {
            LocaleItem item = items.get(position);
            if (selectItems.contains(item.key)) {
                selectItems.remove(item.key);
            } else {
                // 如果选中全选，将清空其他选项再加入
                if (item.key.equals(RegionOrCountryAdapter.KEY_ALL_SELECT)) {
                    selectItems.clear();
                }
                selectItems.add(item.key);
            }
        }

        /**
         * 将全选单独转换为各选项
         *
         * @param exclude 留下这个排除，不需要加入
         */
        public void unselectAll(int exclude) {
            LocaleItem expectItem = items.get(exclude);
            selectItems.clear();
            for (LocaleItem item : items) {
                selectItems.add(item.key);
            }
            selectItems.remove(RegionOrCountryAdapter.KEY_ALL_SELECT);
            selectItems.remove(expectItem.key);
        }

        public void addItem(LocaleItem item) {
            items.add(item);
        }

        public void addItems(List<LocaleItem> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Result follows row order, not click order, and selected keys with no matching row are
         * left out.
         */
        public List<LocaleItem> getSelectItems() {
            List<LocaleItem> list = new ArrayList<LocaleItem>();
            for (LocaleItem item : items) {
                if (selectItems.contains(item.key)) {
                    list.add(item);
                }
            }
            return list;
        }

        public int getSelectItemCount() {
            return selectItems.size();
        }

        public boolean isSelectAll() {
            return selectItems.contains(KEY_ALL_SELECT);
        }

        /**
         * The inflated row must be a CheckedTextView and the parent a ListView, since both are
         * cast. The background is reset on every bind because a recycled view may come from the
         * other kind of row. A row is checked through ListView.setItemChecked when all is selected
         * or when its own key is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.ui_rfq_checkable_listitem, parent, false);
            } else {
                view = convertView;
            }
            if (position == 0) {
                view.setBackgroundResource(R.color.rfq_gray_color);
            } else {
                view.setBackgroundResource(R.color.white);
            }
            final CheckedTextView textView = (CheckedTextView) view;
            final LocaleItem item = items.get(position);
            textView.setText(item.name);
            if (selectItems.contains(KEY_ALL_SELECT) || selectItems.contains(item.key)) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }
            return view;
        }
    }
}
