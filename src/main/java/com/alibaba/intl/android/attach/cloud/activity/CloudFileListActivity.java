/*
 * Shows the user's cloud-drive files in a paged, pull-to-refresh list, and in selection mode
 * returns the checked files to the caller. initRuntimeEnv reads the mode, the selection limit and
 * the file formats from intent extras or route query parameters and passes the formats to
 * CloudFileListPresenter. The presenter is driven through onRefresh and onLoadMore and answers
 * through onRequestCloudFileList or onRequestCloudFileListError, using its currentIndex to tell
 * the first page from later pages. In mode 1, check changes update a send button, and sending
 * resolves server-side filenames on the network queue before finishing with RESULT_OK.
 */
package com.alibaba.intl.android.attach.cloud.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.attach.cloud.adapter.CloudFileListAdapter;
import com.alibaba.intl.android.attach.cloud.presenter.CloudFileListPresenter;
import com.alibaba.intl.android.attach.cloud.sdk.biz.BizCloudFile;
import com.alibaba.intl.android.attach.impl.R;
import com.alibaba.intl.android.attach.pojo.CloudFileInfo;
import com.alibaba.intl.android.attach.pojo.CloudFileList;
import com.alibaba.intl.android.attach.pojo.CloudFileShareList;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * @brif 阿里网盘文件列表界面
 */
@RouteScheme(scheme_host = "cloudDiskFileList")
public class CloudFileListActivity extends ActivityParentSecondary implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, CloudFileListAdapter.OnItemCheckedChangedListener,
        RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewExtended;
    private CloudFileListAdapter mCloudFileListAdapter;
    private CloudFileListPresenter mFileListPresenter;

    private View mEmptyView;
    private ViewStub mEmptyViewStub;
    private TextView mCloudSizeInfoTextView;

    private Button mSendButton;
    private TextView mSendCountTextView;
    /**
     * 底部 Footer 布局
     */
    private View mFooterView;

    /**
     * Holds at most one long-press preview menu: an open one is dismissed before a new one is
     * built, and the last one is dismissed in onDestroy.
     */
    DialogContextMenu mPreviewDialog;

    /**
     * 云盘列表， Footer 需要用到文件大小信息
     */
    private CloudFileList mFileList;

    /**
     * 最多可选择文件数, 默认为5个
     */
    private int maxSelectCount = 5;

    /**
     * 模式
     */
    private int mMode = 0;

    // 参数说明
    // listType: 0 为详情； 1 为确认
    // selectionMaxCount: 最大选择数目
    // supportFileFormat: 参数为 png, jpg,文件格式支持请用 “,” 半角逗号隔开
    public static final String INTENT_EXTRA_MODE = "listType";
    public static final String INTENT_EXTRA_MAX_SELECT_COUNT = "selectionMaxCount";
    public static final String INTENT_EXTRA_SUPPORT_FILE_FORMAT = "supportFileFormat";

    /**
     * 支持的文件格式
     */
    private String mSupportFileFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first page is requested here only while the network is connected; otherwise
        // onCallRefreshAction triggers the same onRefresh once the user retries.
        super.onCreate(savedInstanceState);
        if (isNetworkConnected()) {
            onRefresh();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_cloud_file_list;
    }

    @Override
    protected int getBottombarLayout() {
        return R.layout.layout_bottom_cloud_file_list;
    }

    @Override
    public String getActivityNavTitle() {
        // Mode 1 (select files) gets the selection title; any other mode value gets the plain
        // drive title.
        return mMode == 1 ? getResources().getString(R.string.tools_alicould_drive_select_files) :
                getResources().getString(R.string.tools_alicould_drive);
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        mFileListPresenter = new CloudFileListPresenter(this);

        Intent intent = getIntent();
        // Extras are read first and route query parameters second, so a URI value overrides an
        // extra. For example, "listType=1&selectionMaxCount=3" sets mMode to 1 and maxSelectCount
        // to 3.
        try {
            /**
             * 第一种方式 Activity 直接跳转
             */
            if (intent.hasExtra(INTENT_EXTRA_MODE)) {
                mMode = intent.getIntExtra(INTENT_EXTRA_MODE, 0);
            }

            if (intent.hasExtra(INTENT_EXTRA_MAX_SELECT_COUNT)) {
                maxSelectCount = intent.getIntExtra(INTENT_EXTRA_MAX_SELECT_COUNT, 5);
            }

            if (intent.hasExtra(INTENT_EXTRA_SUPPORT_FILE_FORMAT)) {
                mSupportFileFormat = intent.getStringExtra(INTENT_EXTRA_SUPPORT_FILE_FORMAT);
            }
            /**
             * 第二种方式 Route 路由跳转
             */
            Uri uri = intent.getData();
            if (uri != null) {
                // A non-numeric listType makes parseInt throw here. The catch below
                // then skips reading selectionMaxCount and supportFileFormat from the URI, and the
                // presenter never receives a format.
                String modeParam = uri.getQueryParameter(INTENT_EXTRA_MODE);
                int mode = modeParam != null ? Integer.parseInt(modeParam) : 0;
                // A zero or absent listType keeps the value taken from the extra, so a URI alone
                // cannot force mode 0.
                if (mode != 0) {
                    mMode = mode;
                }

                String maxParam = uri.getQueryParameter(INTENT_EXTRA_MAX_SELECT_COUNT);
                int max = maxParam != null ? Integer.parseInt(maxParam) : 0;
                if (max != 0) {
                    maxSelectCount = max;
                }

                // Unlike mode and count, the format is overwritten whenever a URI is present, even
                // when the parameter is absent.
                mSupportFileFormat = uri.getQueryParameter(INTENT_EXTRA_SUPPORT_FILE_FORMAT);
            }
            // Runs after both sources, so the presenter sees the final format value.
            if (mFileListPresenter != null) {
                mFileListPresenter.setSupportFileFormat(mSupportFileFormat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_in_cloud_file_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_recycler_in_cloud_file_list);

        mEmptyViewStub = (ViewStub) findViewById(R.id.id_stub_empty_in_cloud_file_list);
        mEmptyView = findViewById(R.id.id_empty_view_in_cloud_file_list);

        mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCloudFileListAdapter = new CloudFileListAdapter(this);
        // The adapter is given the mode that initRuntimeEnv resolved, so item rendering matches
        // the bottom-bar visibility chosen in initBottomControl.
        mCloudFileListAdapter.setBrowseMode(mMode);
        mCloudFileListAdapter.setOnItemClickListener(this);
        mCloudFileListAdapter.setOnItemCheckedChangedListener(this);
        mRecyclerViewExtended.setAdapter(mCloudFileListAdapter);
        mRecyclerViewExtended.setOnLoadMoreListener(this);

        int bottom = 0;
        // Only mode 1 shows the bottom send bar, so only then does the list get extra bottom
        // padding to keep its last row clear of the bar.
        if (mMode == 1) {
            bottom = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s12);
        }

        // 确认模式下底部留白
        mRecyclerViewExtended.setPadding(mRecyclerViewExtended.getPaddingLeft(),
                mRecyclerViewExtended.getPaddingTop(),
                mRecyclerViewExtended.getPaddingRight(), bottom);
        // 异常提醒
        displayNetworkUnavailable(mContentView);

    }

    /**
     * 点击刷新操作
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        onRefresh();
    }

    @Override
    protected void initBottomControl() {
        super.initBottomControl();
        // Clearing the CoordinatorLayout behavior detaches the bottom container from any
        // scroll-driven behavior its layout params carried.
        mSendButton = (Button) findViewById(R.id.id_bt_bottom_cloud_file_list);
        ((CoordinatorLayout.LayoutParams) getBottomContainer().getLayoutParams()).setBehavior(null);
        mSendCountTextView = (TextView) findViewById(R.id.id_tv_count_bottom_cloud_file_list);

        mSendButton.setOnClickListener(this);
        View container = getBottomContainer();
        if (container != null)
        {
            // The send bar is shown only in confirm mode; displayZeroResult applies the same rule
            // when it switches back from the empty view.
            if (mMode == 1) //确认模式
            {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreviewDialog != null) {
            mPreviewDialog.dismiss();
        }
    }

    /**
     * 刷新云盘文件列表成功回调
     *
     * @param fileList
     */
    public void onRequestCloudFileList(@NonNull CloudFileList fileList) {
        // The refresh indicator is cleared through post so that it runs on the view's message
        // queue, matching the posted setRefreshing(true) in onRefresh.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 取消刷新控件
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // A response without a list is reported to the recycler as a completed load with a total
        // of zero, and the adapter and footer stay as they are.
        if (fileList.getCloudFileList() == null) {
            int offset = mFileListPresenter.currentIndex;
            int count = 20;
            int totalCount = 0;

            mRecyclerViewExtended.onLoadCompletedAction(offset, count, totalCount);
        } else {

            mFileList = fileList;
            // currentIndex 0 marks the first page: only then does the empty view toggle, the
            // adapter contents get replaced and the send count reset to zero. Later pages are
            // appended.
            if (mFileListPresenter.currentIndex == 0) {
                displayZeroResult(fileList.getCloudFileList().isEmpty());
            }
            // 刷新重置
            if (mFileListPresenter.currentIndex == 0) {
                mCloudFileListAdapter.setArrayList(fileList.getCloudFileList());
            } else {
                mCloudFileListAdapter.addArrayList(fileList.getCloudFileList());
            }

            int offset = mFileListPresenter.currentIndex;
            int count = 20;
            // Page size is 20, and totalCount is this page's item count, not the overall count.
            // For example, a page of 20 tells the recycler more may follow, while 7 ends paging.
            int totalCount = fileList.getCloudFileList().size();

            mRecyclerViewExtended.onLoadCompletedAction(offset, count, totalCount);

            // 加载到最后一页的回调， 展示 Footer View
            if (fileList.getCloudFileList().size() < 20) {
                addFooterView();
            }

            if (mFileListPresenter.currentIndex == 0) {
                notifySendButton(0);
            }
        }
    }

    /**
     * 刷新云盘文件列表失败回调
     *
     * @param statusCode   请求失败时的异常码
     * @param errorMessage
     */
    public void onRequestCloudFileListError(int statusCode, String errorMessage) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 取消刷新控件
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // 如果是第一页
        if (mFileListPresenter.currentIndex == 0) {
            // Only a failed first page switches to the empty view; a failed later page keeps the
            // items already loaded and only shows the toast.
            displayZeroResult(true);
        }
        // 展示异常信息
        showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
    }

    /**
     * 展示空白界面
     *
     * @param show true 展示， false 不展示
     */
    public void displayZeroResult(boolean show) {
        // A ViewStub loses its parent once inflated, so this inflates it on the first call only,
        // and later calls just toggle visibility.
        if (mEmptyViewStub.getParent() != null) {
            mEmptyViewStub.inflate();
        }

        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            // The empty state hides both the list and the send bar; the else branch restores the
            // bar only for mode 1.
            mBottomContainer.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(mMode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * RecyclerView Item 点击事件回调 ---- Listener 回调
     *
     * @param view     点击的 View
     * @param position View 点击的位置
     */
    @Override
    public void onItemClick(View view, int position) {
        // 第一种模式 --- 展示模式
        if (mMode == 0) {
            // In mode 0 a tap opens the file detail; in mode 1 taps do nothing here, and selection
            // goes through onItemCheckedChanged, with preview through a long press.
            jump2CloudFileDetail(position);
        }
    }

    @Override
    public boolean onItemLongClick(final View view, final int position) {
        // Returns true to consume the long press only in mode 1; the menu has a single preview
        // entry, and choosing it opens the detail for the pressed position.
        if (mMode == 1) {
            if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }

            mPreviewDialog = new DialogContextMenu(this);
            ArrayList<String> arrayList = new ArrayList<>(Collections.singletonList(getString(R.string.tools_alicould_drive_preview)));
            mPreviewDialog.setMenuArray(arrayList);
            mPreviewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                    jump2CloudFileDetail(position);
                }
            });
            mPreviewDialog.show();

            return true;
        }
        return false;
    }

    /**
     * 获取 Track 页面信息
     * @return
     */
    @Override
    public PageTrackInfo getPageInfo() {
        // Creates the page tracking info lazily and reuses it after that; the click events in this
        // class pass mPageTrackInfo directly.
        if (mPageTrackInfo == null)
        {
            mPageTrackInfo = new PageTrackInfo("Alicloud_Drive");
        }
        return mPageTrackInfo;
    }


    // 跳转
    public void jump2CloudFileDetail(int position) {
        ArrayList<CloudFileInfo> arrayList = mCloudFileListAdapter.getArrayList();

        // Guards against a position past the end, for example a stale click after the list was
        // replaced by a shorter first page.
        if (arrayList == null || arrayList.size() <= position) {
            return;
        }
        CloudFileInfo cloudFileInfo = arrayList.get(position);

        if (cloudFileInfo != null) {
            // 点击的 Item 跳转到详情
            Intent intent = new Intent(this, CloudFileDetailActivity.class);
            // The file travels as a Parcelable together with the current mode and a marker saying
            // the detail was opened from this list.
            intent.putExtra("intent_extra_file_url", (android.os.Parcelable) cloudFileInfo);
            intent.putExtra(INTENT_EXTRA_MODE, mMode);
            intent.putExtra("isFromList", true);
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "open", null);
        }
    }


    /**
     * 通知底部按钮更新
     *
     * @param checkbox
     * @param position
     */
    private void notifySendButton(CompoundButton checkbox, int position) {
        // Handles a check change: it flips the checkbox from its current state, mirrors that into
        // the item, then recounts every checked item in the adapter.
        ArrayList<CloudFileInfo> arrayList = mCloudFileListAdapter.getArrayList();
        if (arrayList == null) {
            return;
        }

        CloudFileInfo cloudFileInfo = mCloudFileListAdapter.getItem(position);

        if (checkbox != null) {
            // The new state is the inverse of what the checkbox shows now, and it is written both
            // to the widget and to the item, because the recount below reads the item flags.
            boolean isChecked = !checkbox.isChecked();
            checkbox.setChecked(isChecked);
            cloudFileInfo.setCheck(isChecked);
        }

        int count = 0;
        for (CloudFileInfo fileInfo : arrayList) {

            if (fileInfo.isCheck()) {
                count++;
            }
        }

        // Going over the limit undoes the check just made and shows the limit; the send button
        // keeps its previous count. For example, with a limit of 5, checking a sixth file reverts
        // it.
        if (count > maxSelectCount) {
            if (checkbox != null) {
                checkbox.setChecked(false);
                cloudFileInfo.setCheck(false);
            }
            // 当前所选项超过了最大数目
            String toastInfo = String.format(getString(R.string.aliclouddisk_maxselection_tips).replace("{}", " %d "), maxSelectCount);
            showToastMessage(toastInfo, Toast.LENGTH_LONG);
        } else {
            // 更新底部布局
            notifySendButton(count);
        }
    }

    private void notifySendButton(int count) {
        // Zero selected disables sending and hides the count badge; any positive count enables the
        // button and shows the number.
        if (count == 0) {
            mSendButton.setEnabled(false);
            mSendCountTextView.setText(String.valueOf(0));
            mSendCountTextView.setVisibility(View.GONE);
        } else {
            mSendButton.setEnabled(true);
            mSendCountTextView.setText(String.valueOf(count));
            mSendCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第一页刷新
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Removing the footer before reloading lets the new data set re-add it only when its own
        // last page arrives.
        if (mFooterView != null) {
            mRecyclerViewExtended.removeFooterView(mFooterView);
            mFooterView = null;
        }
        mFileListPresenter.refreshCloudFileList();
    }


    /**
     * 添加 Fotter View and 修改剩余空间数目
     */
    private void addFooterView() {
        // The footer is inflated and attached once per data set; later calls only refresh its
        // text.
        if (mFooterView == null) {
            mFooterView = getLayoutInflater().inflate(R.layout.footer_cloud_file_list, mRecyclerViewExtended, false);
            mRecyclerViewExtended.addFooterView(mFooterView);
            mCloudSizeInfoTextView = (TextView) mFooterView.findViewById(R.id.id_tv_footer_cloud_file_list);
        }

        // Footer View 布局数据
        mCloudSizeInfoTextView.setText(String.format(getResources().getString(R.string.tools_alicould_drive_select_files_tips).replace("{}", "%s"),
                mFileList.getMaxFileSize(), mFileList.getRemainingFileSize()));
    }

    /**
     * 加载更多回调事件
     */
    @Override
    public void onLoadMore() {
        // Paging state is kept by the presenter; results come back through onRequestCloudFileList
        // with a nonzero currentIndex.
        mFileListPresenter.loadMoreCloudFileList();
    }

    /**
     * support Click Event
     * <p/>
     * <br>1. bottom_cloud_file_list 的 发送事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the bottom send button is handled here.
        if (v.getId() == R.id.id_bt_bottom_cloud_file_list) {
            sendSelectFileCard();
        }
    }


    /**
     * 点击 发送按钮 | 事件
     */
    private void sendSelectFileCard() {
        // Collects the checked items on the calling thread, then does tracking and the server call
        // on the network queue; the loading dialog is dismissed in both result and error.
        if (mCloudFileListAdapter == null || mCloudFileListAdapter.getArrayList() == null) {
            return;
        }
        showDialogLoading();
        ArrayList<CloudFileInfo> arrayList = mCloudFileListAdapter.getArrayList();
        final ArrayList<CloudFileInfo> checkedList = new ArrayList<>();
        for (CloudFileInfo fileInfo : arrayList) {
            if (fileInfo.isCheck()) {
                checkedList.add(fileInfo);
            }
        }

        final Task.TaskBuilder<ArrayList<CloudFileInfo>> async = Async.on(this, new AsyncContract<ArrayList<CloudFileInfo>>() {
            @Override
            public ArrayList<CloudFileInfo> doJob() throws Exception {
                // An empty selection skips the server call and returns an empty list, which result
                // turns into the "Please select file" prompt.
                if (checkedList.isEmpty()) {
                    return new ArrayList<CloudFileInfo>();
                } else {
                    // 埋点
                    TrackMap trackMap = new TrackMap();

                    ArrayList<String> arrayList = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each id is prefixed with a comma, so ids a and b build ",a,b";
                    // deleteCharAt(0) below drops the leading comma to give "a,b", which works
                    // because this branch always has at least one item.
                    for (CloudFileInfo fileInfo : checkedList) {
                        stringBuilder.append(",").append(fileInfo.getId());

                        arrayList.add(fileInfo.getFileExtension());
                    }
                    trackMap.put("filesFormat", arrayList.toString());
                    trackMap.put("selectCount", String.valueOf(checkedList.size()));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "send", trackMap);
                    // 删除第一个逗号
                    stringBuilder.deleteCharAt(0);

                    // 获取服务器转换后的文件名字
                    CloudFileShareList cloudFileShareList = BizCloudFile.getInstance().sendCloudFiles(stringBuilder.toString());

                    if (cloudFileShareList != null && cloudFileShareList.getCloudFileShareList() != null
                            && !cloudFileShareList.getCloudFileShareList().isEmpty()) {
                        // Maps each original file id to the filename the server returned, then
                        // renames the selected items by looking up their own ids.
                        HashMap<String, String> maps = new HashMap<>();
                        for (CloudFileShareList.CloudFileShareListBean cloudFileShareListBean : cloudFileShareList.getCloudFileShareList()) {
                            maps.put(cloudFileShareListBean.getOriginalFileId(), cloudFileShareListBean.getCurrentFilename());
                        }
                        // 用服务器返回的文件名替换
                        for (CloudFileInfo fileInfo : checkedList) {
                            fileInfo.setFilename(maps.get(fileInfo.getId()));
                        }
                    }
                    return checkedList;
                }
            }

            @Override
            public void result(ArrayList<CloudFileInfo> checkedList) {
                dismissDialogLoading();
                if (checkedList == null) {
                    showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);

                } else if (checkedList.isEmpty()) {
                    showToastMessage("Please select file", Toast.LENGTH_SHORT);

                } else {
                    Intent intent = new Intent(); //创建Intent对象

                    // The selected files go back to the caller as a parcelable list under this
                    // key, with RESULT_OK, and the activity closes.
                    intent.putParcelableArrayListExtra("REQUEST_NAME_CLOUD_FILE_CARD", checkedList);

                    setResult(RESULT_OK, intent);// 返回调用方
                    finish();
                }
            }

            @Override
            public void error(Exception e) {
                showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
                dismissDialogLoading();
            }
        });
        async.fire(Queues.obtainNetworkQueue());
    }


    /**
     * support CloudFile Item onSelectedCardChanged
     * <br> 文件卡片选中事件
     *
     * @param buttonView
     * @param position
     */
    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, int position) {
        // Check changes count only in confirm mode, so maxSelectCount and the send button apply
        // only there.
        if (mMode == 1) {
            // 处理点击逻辑
            notifySendButton(buttonView, position);
        }
    }
}
