/*
 * Drives a paged visitor picker. initBodyControl shows a loading dialog and asks the presenter for
 * the first page together with the target activity. That answer arrives in
 * onCheckActivityLimitWithListData, which sets the total, the activity id and the list. Scrolling
 * to the bottom calls loadMore, which requests PAGE_SIZE more visitors starting at the current
 * count. onListDataLoaded appends them, and onLoadDataError ends a failed request. Taps toggle
 * isChecked on the adapter's items. The add button sends the select-all state with the ticked ids,
 * and appendUserToActivityResult closes the page on success.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.adapter.SelectVisitorAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.marketing.presenter.VisitorListPresenter;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.AppendUserInActivityEntity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorInfo;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorListAndActivityEntity;

import java.util.ArrayList;

/**
 * Lists the visitors of the shop so that the seller picks some, or all, and adds them to the
 * running visitor marketing activity. With "select all", a ticked row is one left out.
 */
public class SelVisitorActivity extends ActivityParentSecondary {

    private static final int PAGE_SIZE = 20;

    private VisitorListPresenter mPresenter;
    private SelectVisitorAdapter mAdapter;
    private CheckBox mSelectAll;
    private TextView mTotal;
    private TextView mMessage;
    /**
     * Set from the first page. loadMore stops once the adapter holds this many rows.
     */
    private int mTotalVisitor;
    private long mActivityId;
    /**
     * True while a further page is being requested, so repeated scroll events at the bottom send
     * no duplicate request. Both onListDataLoaded and onLoadDataError clear it.
     */
    private boolean mLoadingMore;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_sel_visitor;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.sel_visitor_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mPresenter = new VisitorListPresenter(this);
        mSelectAll = (CheckBox) findViewById(R.id.sel_visitor_select_all);
        mTotal = (TextView) findViewById(R.id.sel_visitor_total);
        mMessage = (TextView) findViewById(R.id.sel_visitor_message);
        Button add = (Button) findViewById(R.id.sel_visitor_add);
        RecyclerView list = (RecyclerView) findViewById(R.id.sel_visitor_list);

        mAdapter = new SelectVisitorAdapter(this);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemWidgetClick(View view, int position) {
                VisitorInfo item = mAdapter.getItem(position);
                if (item != null) {
                    // The item is toggled in place on the adapter's own object, and only that row
                    // is redrawn.
                    item.isChecked = !item.isChecked;
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // A tap anywhere on the row acts the same as a tap on its widget.
                onItemWidgetClick(view, position);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false only
                // at the bottom. Both must hold before another page is asked for.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setSelectedAll(mSelectAll.isChecked());
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelectedVisitors();
            }
        });

        showDialogLoading();
        mPresenter.getVisitorListAndActivityInfo(
                VisitorListAndActivityEntity._VISITOR_MARKETING_ACTIVITY_STATUS_ADD_USER);
    }

    private void loadMore() {
        int loaded = mAdapter.getItemCount();
        // With a total of 45 and 40 rows loaded, this requests offset 40 and size 20; at 45 rows
        // it stops. No paging happens while the list is empty, which includes before the first
        // page arrives.
        if (mLoadingMore || loaded == 0 || loaded >= mTotalVisitor) {
            return;
        }
        mLoadingMore = true;
        mPresenter.getVisitorList(loaded, PAGE_SIZE);
    }

    private void addSelectedVisitors() {
        boolean selectAll = mSelectAll.isChecked();
        StringBuilder ids = new StringBuilder();
        ArrayList<VisitorInfo> visitors = mAdapter.getArrayList();
        if (visitors != null) {
            for (VisitorInfo visitor : visitors) {
                // A ticked row with an empty id is skipped.
                if (visitor.isChecked && !TextUtils.isEmpty(visitor.visitorId)) {
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(visitor.visitorId);
                }
            }
        }
        // With select all on, an empty id string still goes out, meaning no visitor is left out.
        if (!selectAll && ids.length() == 0) {
            showToastMessage(R.string.sel_visitor_none_selected, Toast.LENGTH_SHORT);
            return;
        }
        mPresenter.postAppendUserInActivity(selectAll, ids.toString(), mActivityId);
    }

    /**
     * The first page, with the activity the visitors go to.
     */
    public void onCheckActivityLimitWithListData(VisitorListAndActivityEntity entity) {
        dismissDialogLoading();
        mTotalVisitor = entity.totalVisitor;
        // A missing activity leaves the id at 0, and that value is sent as-is when adding.
        mActivityId = entity.activity != null ? entity.activity.activityId : 0;
        mTotal.setText(getString(R.string.sel_visitor_total, entity.totalVisitor));
        // A null list is replaced by an empty one, so the adapter always receives a list.
        mAdapter.setArrayList(entity.visitorList != null ? entity.visitorList : new ArrayList<VisitorInfo>());
        boolean empty = entity.visitorList == null || entity.visitorList.isEmpty();
        // The server's activeTimeBucket text is shown only when no visitors came back.
        if (empty && !TextUtils.isEmpty(entity.activeTimeBucket)) {
            mMessage.setText(entity.activeTimeBucket);
            mMessage.setVisibility(View.VISIBLE);
        } else {
            mMessage.setVisibility(View.GONE);
        }
    }

    /**
     * A further page of visitors.
     */
    public void onListDataLoaded(VisitorListAndActivityEntity entity) {
        // The flag is cleared even for an empty page. The count then stays the same, so the next
        // scroll to the bottom asks for the same offset again.
        mLoadingMore = false;
        if (entity.visitorList != null && !entity.visitorList.isEmpty()) {
            mAdapter.addArrayList(entity.visitorList);
        }
    }

    /**
     * @param firstPage whether the first page (with the activity) failed, or a further page
     */
    public void onLoadDataError(boolean firstPage) {
        mLoadingMore = false;
        // A first-page failure closes the dialog opened in initBodyControl and shows the message
        // in place of the list. A later failure only toasts and keeps the rows already loaded.
        if (firstPage) {
            dismissDialogLoading();
            mMessage.setText(R.string.sel_visitor_load_failed);
            mMessage.setVisibility(View.VISIBLE);
        } else {
            showToastMessage(R.string.sel_visitor_load_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * @param entity null when the visitors were not added
     */
    public void appendUserToActivityResult(AppendUserInActivityEntity entity) {
        // A null entity and a false success are handled alike: the failure toast shows and the
        // page stays open for another try.
        if (entity != null && entity.success) {
            showToastMessage(R.string.sel_visitor_added, Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        } else {
            showToastMessage(R.string.sel_visitor_add_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is still null if initBodyControl never ran.
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }
}
