/*
 * Lists the products on the compare list with tick boxes, loading them from BizCompare on the
 * database queue. mItems and the list rows share positions. Each tap copies the row's tick into
 * its item and into BizCompare. The compare button gathers the ticked product ids, needs at least
 * two, and passes them to ActivityProductCompareDetail.
 */
package android.alibaba.products.compare.activity;

import android.alibaba.products.R;
import android.alibaba.products.compare.sdk.biz.BizCompare;
import android.alibaba.products.compare.sdk.pojo.CompareListItem;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The products put on the compare list; the ones ticked are compared side by side. Ticks are
 * kept in the list.
 */
public class ActivityProductCompareList extends ActivityParentSecondary {

    private ListView mListView;
    private View mEmptyView;
    /**
     * Row i of the ListView is item i here; the click handler and compareChecked both index this
     * list by list position.
     */
    private final List<CompareListItem> mItems = new ArrayList<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_product_compare_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.compare_list_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mListView = (ListView) findViewById(R.id.product_compare_list);
        mEmptyView = findViewById(R.id.product_compare_empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the loaded items are ignored.
                if (position < mItems.size()) {
                    CompareListItem item = mItems.get(position);
                    // The ListView's own check state for the row is the source; it is stored in
                    // the item and passed to BizCompare with the product id.
                    item.isChecked = mListView.isItemChecked(position);
                    BizCompare.getInstance().updateCompareItemChechState(item.getProductId(), item.isChecked);
                }
            }
        });
        findViewById(R.id.product_compare_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareChecked();
            }
        });
        // The list loads once, when the body is set up.
        loadList();
    }

    private void loadList() {
        Async.on(this, new Job<ArrayList<CompareListItem>>() {
            @Override
            public ArrayList<CompareListItem> doJob() throws Exception {
                return BizCompare.getInstance().getCompareList();
            }
        }).success(new Success<ArrayList<CompareListItem>>() {
            @Override
            public void result(ArrayList<CompareListItem> items) {
                if (isFinishing()) {
                    return;
                }
                // The old items are replaced, not merged; a null result leaves the list empty and
                // shows the empty view.
                mItems.clear();
                if (items != null) {
                    mItems.addAll(items);
                }
                List<String> labels = new ArrayList<>();
                for (CompareListItem item : mItems) {
                    // Each label is the title, plus the FOB price on a second line when it is
                    // non-empty. For example, "Pump" and "US $5" give "Pump\nUS $5", and a null
                    // title gives an empty first line.
                    StringBuilder label = new StringBuilder(item.title != null ? item.title : "");
                    if (!TextUtils.isEmpty(item.normalFobPrice)) {
                        label.append('\n').append(item.normalFobPrice);
                    }
                    labels.add(label.toString());
                }
                mListView.setAdapter(new ArrayAdapter<>(ActivityProductCompareList.this,
                        android.R.layout.simple_list_item_multiple_choice, labels));
                // Ticks are applied after the adapter is set, from each item's isChecked, so the
                // rows match the stored state.
                for (int i = 0; i < mItems.size(); i++) {
                    mListView.setItemChecked(i, mItems.get(i).isChecked);
                }
                mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                mListView.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Ticked ids are taken from the ListView state; items with an empty product id are skipped.
     */
    private void compareChecked() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mListView.isItemChecked(i) && !TextUtils.isEmpty(mItems.get(i).getProductId())) {
                ids.add(mItems.get(i).getProductId());
            }
        }
        // Two ticked rows where one has an empty id still yield one id, so the toast is shown and
        // nothing opens.
        if (ids.size() < 2) {
            Toast.makeText(this, R.string.compare_list_pick_two, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ActivityProductCompareDetail.class);
        intent.putStringArrayListExtra("productIds", ids);
        startActivity(intent);
    }
}
