/*
 * Shows the category history kept by RFQOperationHistoryManager as a tappable list, and lets the
 * user open the full category picker from the menu. The list is reloaded from the manager in
 * onStart, so it shows the current history each time the screen becomes visible. Tapping a row
 * logs a click event, records that category in the history again, then opens
 * RFQCateogrySearchActivity for its name and id. HistoryAdapter only displays the list it is
 * handed and shows each entry's name.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

import java.util.List;

public class RFQCategoryHistoryActivity extends BaseActivity {

    /**
     * Shared history store taken from getDefault(); it is read in onStart and written on each row
     * tap.
     */
    RFQOperationHistoryManager historyManager;
    HistoryAdapter             adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_category_history");
        historyManager = RFQOperationHistoryManager.getDefault();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_category_history;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.rfq_category);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the category item opens the picker; every item, this one included, still goes on to
        // the base handler.
        if (item.getItemId() == R.id.menu_category) {
            Intent intent = new Intent(this, RFQCategoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing to refresh here, because the list is reloaded from the manager in onStart instead.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The adapter created here is used by onStart and onItemClicked, so this setup must run
        // before either of them.
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new HistoryAdapter(this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });
    }

    void onItemClicked(int position) {
        // The click is tracked before the row lookup, so a tap is counted even when no item comes
        // back.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btncat_history", null);
        RFQOperationHistoryManager.CategoryHistory categoryHistroyItem =
                (RFQOperationHistoryManager.CategoryHistory) adapter.getItem(position);
        // getItem returns null while the adapter has no list, and then the tap does nothing more.
        if (categoryHistroyItem != null) {
            // Records the tapped category again, so the next reload in onStart reflects it when
            // the user comes back.
            historyManager.addCategoryHistroyItem(categoryHistroyItem);// 更新下history list
            Intent intent =
                      RFQCateogrySearchActivity.getIntent(this, categoryHistroyItem.getName(),
                              categoryHistroyItem.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        // Runs on every return to the screen, so changes made by a tap show up without any manual
        // refresh.
        adapter.setData(historyManager.getCategoryHistoryList());
        super.onStart();
    }

    /**
     * Holds the caller's list reference without copying it; setData swaps the list and redraws the
     * rows.
     */
    static class HistoryAdapter extends BaseAdapter {
        private List<RFQOperationHistoryManager.CategoryHistory> items;

        private final LayoutInflater  inflater;

        HistoryAdapter(Context context) {
            // Uses the application context, so the adapter keeps no reference to the activity.
            inflater = LayoutInflater.from(context.getApplicationContext());
        }

        public void setData(List<RFQOperationHistoryManager.CategoryHistory> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the ListView draws nothing instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself; rows have no separate stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder = null;

            // Only a fresh row inflates the layout and stores its holder as the tag; a recycled
            // row reuses the holder it already has.
            if (view == null) {
                view = inflater.inflate(R.layout.rfq_category_history_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The ListView asks only for positions below getCount, so items is non-null and the
            // index is in range here.
            holder.name.setText(items.get(position).getName());
            return view;
        }

        public static class ViewHolder {
            TextView name;
        }
    }
}
