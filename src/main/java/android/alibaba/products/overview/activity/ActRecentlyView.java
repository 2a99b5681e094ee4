/*
 * Lists the products seen lately, reloaded on every resume. The job reads up to MAX_COUNT rows
 * from a cursor on the database queue, copies them into string arrays and closes the cursor. On
 * the main thread the rows replace the adapter. mProductIds is rebuilt in the same order, so a
 * tapped position maps to its product id.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The products seen lately on this device, newest first; a tap opens the product again.
 */
public class ActRecentlyView extends ActivityParentSecondary {

    /**
     * The row limit passed to the recently viewed query.
     */
    private static final int MAX_COUNT = 100;

    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Entry i is the product id of list row i; it may be null when the id column is missing.
     */
    private final List<String> mProductIds = new ArrayList<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_recently_view;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.recently_view_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mListView = (ListView) findViewById(R.id.recently_view_list);
        mEmptyView = (TextView) findViewById(R.id.recently_view_empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the ids loaded last.
                if (position < 0 || position >= mProductIds.size()) {
                    return;
                }
                Intent intent = new Intent(ActRecentlyView.this, ActivityProductOverview.class);
                intent.putExtra("_product_id", mProductIds.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up products opened in between, since the product page
        // saves each one it shows.
        loadHistory();
    }

    private void loadHistory() {
        Async.on(this, new Job<List<String[]>>() {
            @Override
            public List<String[]> doJob() throws Exception {
                List<String[]> rows = new ArrayList<>();
                Cursor cursor = BizProduct.getInstance().productRecentlyViewList(MAX_COUNT);
                // No cursor gives an empty list, so the empty view is shown.
                if (cursor == null) {
                    return rows;
                }
                try {
                    // getColumnIndex returns -1 for a missing column, and that field is then null
                    // in every row.
                    int idIndex = cursor.getColumnIndex("_product_id");
                    int subjectIndex = cursor.getColumnIndex("_subject");
                    int priceIndex = cursor.getColumnIndex("_fob_price");
                    while (cursor.moveToNext()) {
                        // Each row is {product id, subject, FOB price}, in this fixed order read
                        // below.
                        rows.add(new String[]{
                                idIndex >= 0 ? cursor.getString(idIndex) : null,
                                subjectIndex >= 0 ? cursor.getString(subjectIndex) : null,
                                priceIndex >= 0 ? cursor.getString(priceIndex) : null});
                    }
                } finally {
                    // The cursor is closed even when reading a row throws.
                    cursor.close();
                }
                return rows;
            }
        }).success(new Success<List<String[]>>() {
            @Override
            public void result(List<String[]> rows) {
                // Results for a finishing screen are dropped.
                if (isFinishing()) {
                    return;
                }
                mProductIds.clear();
                List<String> labels = new ArrayList<>();
                if (rows != null) {
                    for (String[] row : rows) {
                        // A null id is kept, so positions stay aligned; tapping that row sends a
                        // null id, and the product page then finishes at once.
                        mProductIds.add(row[0]);
                        // A subject "Lamp" with price "US $3" gives "Lamp\nUS $3"; an empty price
                        // leaves the subject alone.
                        StringBuilder label = new StringBuilder(row[1] != null ? row[1] : "");
                        if (!TextUtils.isEmpty(row[2])) {
                            label.append('\n').append(row[2]);
                        }
                        labels.add(label.toString());
                    }
                }
                mListView.setAdapter(new ArrayAdapter<>(ActRecentlyView.this,
                        android.R.layout.simple_list_item_1, labels));
                mEmptyView.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).fire(Queues.obtainDatabaseQueue());
    }
}
