/*
 * Shows the subordinates waiting for a reminder. The screen offers pull-to-refresh, loads the next
 * page on scroll to the bottom, has a remind action on each row, and has buttons to remind all or
 * ignore all. The activity owns a SubordinateRemindPresenter, which runs the network calls and
 * reports back through the on* methods. The presenter ends each request by calling
 * dismissDialogLoading, which stops the refresh spinner and the load-more footer. Paging uses the
 * adapter's item count as the next start row, and a start row of 0 replaces the list instead of
 * appending to it. Remind-all and ignore-all close the screen once the server reports success.
 */
package com.alibaba.icbu.app.seller.present.subordinate;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.present.subordinate.adapter.SubordinateRemindAdapter;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubordinateRemindActivity extends BaseSellerActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SubordinateRemindAdapter.OnSubordinateRemindAdapterListener
{
    private static final String TAG = SubordinateRemindActivity.class.getSimpleName();
    private SubordinateRemindPresenter presenter;
    private RecyclerViewExtended remindRv;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView tipTv;
    private CommonNoneView mCommonNoneView;
    private View loadMoreView;
    private SubordinateRemindAdapter adapter;

    @Override
    protected int getLayoutContent()
    {
        return R.layout.activity_subordinate_remind;
    }

    @Override
    protected void initBodyControl()
    {
        super.initBodyControl();

        // The presenter holds a reference to this activity until onDestroy clears it.
        presenter = new SubordinateRemindPresenter(this);

        remindRv = (RecyclerViewExtended) findViewById(R.id.activity_subordinate_remind_rv);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_subordinate_swipe);
        tipTv = (TextView) findViewById(R.id.activity_subordinate_remind_tip_tv);

        mCommonNoneView = (CommonNoneView) findViewById(R.id.activity_subordinate_remind_none_view);


        findViewById(R.id.activity_subordinate_remind_ignore_all_tv).setOnClickListener(this);
        findViewById(R.id.activity_subordinate_remind_auto_remind_all_tv).setOnClickListener(this);

        // Replaces the {date} placeholder in the tip with today's date. The date is formatted with
        // the pattern from resources and the device's default locale.
        String today = new SimpleDateFormat(getString(R.string.bosstodo_common_date_format_yy_dd)).format(new Date());
        tipTv.setText(getString(R.string.bosstodo_subordinate_remind_tip_to_be_reminded).replace("{date}", today));
        setActivityNavTitle(getString(R.string.bosstodo_manager_mission_list_title_reminding));

        adapter = new SubordinateRemindAdapter(this);
        adapter.setOnSubordinateRemindAdapterListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mRefreshLayout.setOnRefreshListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        remindRv.setLayoutManager(layoutManager);
        remindRv.setAdapter(adapter);
        // The footer is inflated without a parent and starts hidden. It is made visible only when
        // a scroll to the bottom starts a page load.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.item_load_more, null);
        loadMoreView.setVisibility(View.GONE);
        remindRv.addFooterView(loadMoreView);
        remindRv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling settles with the last item completely visible. If a
                // list request is already running, the presenter's isRunning guard drops the new
                // call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)
                {
                    Log.i(TAG, "on bottom...");
                    loadMoreView.setVisibility(View.VISIBLE);
                    requestRemindedSubordinateList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so swiping
                // down in the middle of the list scrolls instead of refreshing.
                mRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        // Posting to the view's queue runs the first load after setup finishes, with the refresh
        // spinner showing while it runs.
        mRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                mRefreshLayout.setRefreshing(true);
                requestRemindedSubordinateList();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_subordinate_remind_ignore_all_tv:
            {
                // Ignore-all sends the fixed mission type "reminding" and runs no selection check.
                presenter.requestDoIgnoreSubordinateRemind("reminding");
            }
            break;
            case R.id.activity_subordinate_remind_auto_remind_all_tv:
            {
                // Remind-all is sent and tracked only when validate finds at least one row in a
                // remindable status.
                if (validate())
                {
                    presenter.requestDoSubordinateRemindAll();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnAutoRemind", null);
                }
            }
            break;
        }
    }

    private void requestRemindedSubordinateList()
    {
        // The current item count becomes the start row: with 20 rows loaded, the next request asks
        // from row 20.
        presenter.requestRemindedSubordinateList(adapter.getItemCount());
    }

    public void onRequestRemindedSubordinateList(int startRow, ArrayList<CheckableVM<SubordinateRemind>> remindList)
    {
        // A start row of 0 means a refresh, so the list is reset before the new rows are added.
        // Refreshed data therefore replaces the list instead of duplicating it.
        if (startRow == 0)
        {
            adapter.setArrayList(new ArrayList<CheckableVM<SubordinateRemind>>());
        }

        adapter.addArrayList(remindList);

        // The empty view is checked against the combined list after the append, not against the
        // page just received.
        if (adapter.getItemCount() <= 0)
        {
            mCommonNoneView.displayEmpty(R.string.bosstodo_no_item_to_deal_with);
        }
        else
        {
            mCommonNoneView.dismiss();
        }
    }

    @Override
    public void onRefresh()
    {
        // Refresh always asks from row 0, which onRequestRemindedSubordinateList treats as a
        // reset. The presenter ignores this call while another list request is running.
        presenter.requestRemindedSubordinateList(0);
    }

    @Override
    public void onRemindClick(CheckableVM<SubordinateRemind> obj)
    {
        presenter.requestDoSubordinateRemind(obj);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnPushHim", null);
    }

    public void onRequestDoSubordinateRemind(CheckableVM<SubordinateRemind> remindDoneVM)
    {
        // The row is updated locally instead of reloading the list: its status becomes "finish"
        // and it is unchecked. After this, validate no longer counts it as remindable.
        remindDoneVM.getObj().setStatus("finish");
        remindDoneVM.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    public void onRequestRemindedSubordinateListNetError()
    {
        mCommonNoneView.displayNetError();
    }

    public void onRequestDoSubordinateRemindAll()
    {
        finish();
    }

    public void onRequestDoIgnoreSubordinateRemind()
    {
        finish();
    }

    @Override
    public void dismissDialogLoading()
    {
        super.dismissDialogLoading();
        // Both the refresh spinner and the load-more footer are stopped here, because the
        // presenter calls this after every request while the activity is still attached, whatever
        // the result.
        mRefreshLayout.setRefreshing(false);
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaching the presenter makes requests that are still running skip their callbacks
        // instead of touching this destroyed activity.
        presenter.onDestroy();
    }


    /**
     * Returns true as soon as any row's status is "new" or "portion", the same statuses the
     * presenter marks as checked. A null list, an empty list and a list with no such status all
     * show the same no-item toast and return false.
     */
    private boolean validate()
    {
        ArrayList<CheckableVM<SubordinateRemind>> arrayList = adapter.getArrayList();
        if (arrayList == null)
        {
            showToastMessage(R.string.bosstodo_no_item_to_deal_with, Toast.LENGTH_SHORT);
            return false;
        }

        if (!arrayList.isEmpty())
        {
            for (CheckableVM<SubordinateRemind> vm : arrayList)
            {
                SubordinateRemind obj = vm.getObj();
                if (obj != null)
                {
                    String status = obj.getStatus();
                    if ("new".equals(status) || "portion".equals(status))
                    {
                        return true;
                    }
                }
            }

            showToastMessage(R.string.bosstodo_no_item_to_deal_with, Toast.LENGTH_SHORT);
            return false;
        }
        else
        {
            showToastMessage(R.string.bosstodo_no_item_to_deal_with, Toast.LENGTH_SHORT);
            return false;
        }
    }

    @Override
    public PageTrackInfo getPageInfo()
    {
        // The track info is built once and kept in the inherited field; later calls reuse it.
        if (mPageTrackInfo == null)
        {
            mPageTrackInfo = new PageTrackInfo("BossTODOPushHim");
            mPageTrackInfo.setSpm("a271x.8062811", mSpmUrl);
        }

        return mPageTrackInfo;
    }
}
