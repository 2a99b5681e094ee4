/*
 * Shows the signed-in member's personal cloud files as a paged list that grows as the user
 * scrolls. It also lets the user pick files to send to a chat. initRuntimeEnv reads the mode (0
 * browse, 1 select), the selection limit and both login IDs from extras and the route URI; the
 * init methods then shape the list and bottom bar from that mode. loadFirstPage either uses a
 * prefetched list or asks CloudFileListPresenter to refresh. The presenter feeds pages back into
 * onRequestCloudFileList, which uses the presenter's currentIndex to replace or append. In select
 * mode the checked files are batch-forwarded, and the SendCallback methods return the resulting
 * file cards to the caller.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.hermes.im.adapter.CloudFileListAdapter;
import com.alibaba.hermes.im.cloud.QueryPersonCloudFileListParallel;
import com.alibaba.hermes.im.cloud.presenter.CloudFileListPresenter;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileList;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.util.ImUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route runs the sign-in check and the parallel cloud-file query before opening; loadFirstPage
 * later reads the result published under "QueryPersonCloudFileList".
 */
@RouteScheme(before = {MemberSignInBefore.class, QueryPersonCloudFileListParallel.class}, scheme_host = "cloudDiskFileList")
public class CloudFileListActivity extends ParentSecondaryActivity
        implements
        OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener,
        View.OnClickListener,
        CloudFileListAdapter.OnItemCheckedChangedListener,
        SendCallback {
    // These keys serve both as intent extra names and as route URI query names, but the two login
    // IDs are only ever read from the URI.
    public static final String INTENT_EXTRA_FROM_LOGIN_ID = "fromLoginId";
    public static final String INTENT_EXTRA_TO_LOGIN_ID = "toLoginId";
    public static final String INTENT_EXTRA_MODE = "listType";
    public static final String INTENT_EXTRA_MAX_SELECT_COUNT = "selectionMaxCount";


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CloudFileListPresenter mPresenter;

    // Default limit, replaced by the intent extra or by a nonzero URI value.
    private int maxSelectCount = 5;

    private RecyclerViewExtended mRecyclerView;
    private CloudFileListAdapter mAdapter;
    private View mFooterView;
    private String mFromLoginId;
    private String mToLoginId;

    private View mEmptyView;
    private ViewStub mEmptyViewStub;

    /**
     * 0 default
     * 1 select
     */
    private int mMode = 0;
    private Button mSendButton;
    private TextView mSendCountTextView;

    // Kept so a new long-press can dismiss an older menu and onDestroy can close one still
    // showing.
    private ContextMenuDialog mPreviewDialog;
    // Paging cursor: the gmtCreateLong of the last item received, passed to loadMoreCloudFileList;
    // it stays -1 until a non-empty page arrives.
    private long mStartTime = -1;


    @Override
    public int getLayoutContent() {
        return R.layout.activity_cloud_file_list;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    // Created lazily on first call with behavix disabled; the send tracking reuses it through this
    // getter.
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Alicloud_Drive");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        if (mMode == 1) {
            return getResources().getString(R.string.tools_alicould_drive_select_files);
        }
        return getResources().getString(R.string.tools_alicould_drive);
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_in_cloud_file_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerViewExtended) findViewById(R.id.id_recycler_in_cloud_file_list);
        mEmptyViewStub = (ViewStub) findViewById(R.id.id_stub_empty_in_cloud_file_list);
        mEmptyView = findViewById(R.id.id_empty_view_in_cloud_file_list);

        // Any exception thrown while laying out children is caught and dropped, so that layout
        // pass is skipped instead of crashing the page.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        });

        mAdapter = new CloudFileListAdapter(this);
        // mMode is read here and below, so the mode parsed in initRuntimeEnv only takes effect if
        // that ran first.
        mAdapter.setBrowseMode(mMode);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemCheckedChangedListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);

        int extraSpace = 0;
        if (mMode == 1) {
            extraSpace = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s12);
        }
        // Bottom padding becomes the s12 dimension in select mode and 0 otherwise, replacing
        // whatever bottom padding the layout set.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), extraSpace);
    }

    @Override
    public void initBottomControl() {
        super.initBottomControl();
        mSendButton = (Button) this.findViewById(R.id.id_bt_bottom_cloud_file_list);
        mSendCountTextView = (TextView) findViewById(R.id.id_tv_count_bottom_cloud_file_list);
        // Removes any CoordinatorLayout behavior, so the bottom bar's position no longer follows a
        // coordinated behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getBottomContainer().getLayoutParams();
        params.setBehavior(null);
        mSendButton.setOnClickListener(this);

        View bottomBar = getBottomContainer();
        if (bottomBar != null) {
            // 目前选择模式需要显示选择栏
            if (mMode == 1) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getBottombarLayout() {
        return R.layout.layout_bottom_cloud_file_list;
    }

    // Extras are read first; URI query values then override them only when nonzero. For example,
    // extra listType=1 with URI listType=0 keeps mode 1. All parsing shares one try block, so a
    // missing or non-numeric listType in the URI makes parseInt throw. The URI's selection count
    // and both login IDs are then never read.
    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPresenter = new CloudFileListPresenter(this);
        Intent intent = getIntent();
        try {
            if (intent.hasExtra(INTENT_EXTRA_MODE)) {
                mMode = intent.getIntExtra(INTENT_EXTRA_MODE, 0);
            }
            if (intent.hasExtra(INTENT_EXTRA_MAX_SELECT_COUNT)) {
                maxSelectCount = intent.getIntExtra(INTENT_EXTRA_MAX_SELECT_COUNT, 5);
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String modeName = uri.getQueryParameter(INTENT_EXTRA_MODE);
                int mode = Integer.parseInt(modeName);
                if (mode != 0) {
                    mMode = mode;
                }
                String selectCount = uri.getQueryParameter(INTENT_EXTRA_MAX_SELECT_COUNT);
                int count = Integer.parseInt(selectCount);
                if (count != 0) {
                    maxSelectCount = count;
                }
                mFromLoginId = uri.getQueryParameter(INTENT_EXTRA_FROM_LOGIN_ID);
                mToLoginId = uri.getQueryParameter(INTENT_EXTRA_TO_LOGIN_ID);
            }
        } catch (Exception e) {
            //Schema URI not format
            e.printStackTrace();
        }
    }

    // The null check ensures only one footer is added; onRefresh removes it and clears the field
    // so the next short page can add it again.
    private void addFooterView() {
        if (mFooterView == null) {
            mFooterView = getLayoutInflater().inflate(R.layout.footer_cloud_file_list, mRecyclerView, false);
            mRecyclerView.addFooterView(mFooterView);
        }
    }


    // Tapping opens details only in browse mode; in select mode, selection goes through
    // onItemCheckedChanged.
    @Override
    public void onItemClick(View v, int position) {
        if (mMode == 0) {
            jump2CloudFileDetail(position);
        }
    }


    public void jump2CloudFileDetail(int position) {
        ArrayList<CloudFile> arrayList = mAdapter.getArrayList();
        // The size check skips clicks whose position is past the loaded list.
        if (arrayList != null && arrayList.size() > position) {
            CloudFile model = arrayList.get(position);
            if (model == null) {
                return;
            }
            Intent intent = new Intent(this, CloudFileDetailActivity.class);
            intent.putExtra("intent_extra_file_url_name", model.nodeName);
            intent.putExtra("id", model.id);
            intent.putExtra("parentId", model.parentId);
            intent.putExtra(INTENT_EXTRA_MODE, mMode);
            intent.putExtra("isFromList", true);
            intent.putExtra("authType", "personal");
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "open");
        }
    }

    // If the prefetched response succeeded with data, its list is shown as the first page; a
    // failed or empty response, or a false return meaning nothing could be observed, falls back to
    // a normal refresh.
    public void loadFirstPage() {
        //如果直接forward进入就不需要等待获取列表了
        boolean result = observeParallelData("QueryPersonCloudFileList", response -> {
            if (response != null && response.isSuccess && response.data != null) {
                CloudFileList cloudFileList = (CloudFileList) response.data;
                onRequestCloudFileList(cloudFileList.list, true);
            } else {
                onRefresh();
            }
        });

        if (!result) {
            onRefresh();
        }
    }

    // Retrying from the network-unavailable state reloads from the first page.
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_bt_bottom_cloud_file_list) {
            sendSelectFileCard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        loadFirstPage();
        TrackMap props = new TrackMap("trackCase", "onCreate");
        ImUtils.monitorUT("CloudFileListActivityShowV89", props);
    }

    // With zero selected, the button is disabled and the count badge hidden; any other count
    // enables it and shows the number.
    private void notifySendButton (int selectCount){
        if (selectCount == 0) {
            mSendButton.setEnabled(false);
            mSendCountTextView.setText(String.valueOf(0));
            mSendCountTextView.setVisibility(View.GONE);
        } else {
            mSendButton.setEnabled(true);
            mSendCountTextView.setText(String.valueOf(selectCount));
            mSendCountTextView.setVisibility(View.VISIBLE);
        }
    }

    // The method flips the check box itself, inverting its current state, and stores that on the
    // item. It then recounts checked items across the whole loaded list. With a null view it only
    // recounts. Example: limit 5 with 5 checked; checking a sixth counts 6 > 5. That box is
    // unchecked again and the limit toast is shown, and the early return leaves the button showing
    // 5.
    private void notifySendButton(CompoundButton buttonView, int position) {
        ArrayList<CloudFile> arrayList = mAdapter.getArrayList();
        if (arrayList == null) {
            return;
        }

        // buttonView ＝＝ null 表示只是更新
        CloudFile cloudFile = mAdapter.getItem(position);
        if (buttonView != null) {
            boolean isCheck = !buttonView.isChecked();
            buttonView.setChecked(isCheck);
            cloudFile.isCheck = isCheck;
        }

        int selectCount = 0;
        for (CloudFile model : arrayList) {
            if (model.isCheck) {
                selectCount += 1;
            }
        }

        if (selectCount > maxSelectCount) {
            if (buttonView != null) {
                buttonView.setChecked(false);
                cloudFile.isCheck = false;
            }
            // The "{}" placeholder in the resource text is turned into a %d slot before
            // formatting; 1 equals Toast.LENGTH_LONG.
            showToastMessage(String.format(getString(R.string.aliclouddisk_maxselection_tips).replace("{}", " %d "), maxSelectCount), 1);
            return;
        }
        notifySendButton(selectCount);
    }

    // Sending needs both login IDs from the route URI; without them it returns silently. Checked
    // files become FileNode(id, parentId) entries. It also stops quietly when
    // ImSettingsUtils.checkAvoidSendImMessage returns true. Both login IDs are resolved to Ali IDs
    // before batchForward. The activity is handed to ForwardPresenterImpl, so the loading dialog
    // shown here is closed in onFinish or onError.
    private void sendSelectFileCard() {
        if (TextUtils.isEmpty(mFromLoginId) || TextUtils.isEmpty(mToLoginId)) {
            return;
        }

        if (mAdapter != null && mAdapter.getArrayList() != null) {
            ArrayList<CloudFile> arrayList = mAdapter.getArrayList();
            ArrayList<CloudFile> selectList = new ArrayList<>();
            for (CloudFile file : arrayList) {
                if (file.isCheck) {
                    selectList.add(file);
                }
            }

            if (selectList.isEmpty()) {
                showToastMessage("Please select file", Toast.LENGTH_SHORT);
                return;
            }

            if (ImSettingsUtils.checkAvoidSendImMessage()) {
                return;
            }

            List<FileNode> fileNodes = new ArrayList<>();
            for (CloudFile file : selectList) {
                fileNodes.add(new FileNode(file.id, file.parentId));
            }

            showDialogLoading();

            ApiTokenParam param = new ApiTokenParam().trackFrom(new TrackFrom("cloudFileList"));
            String bitAloneAlid = MemberInterface.getInstance().getCurrentAccountAlid();
            String fromAliId = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(mFromLoginId, param);
            String toAliId = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(mToLoginId, param);
            ForwardPresenterImpl presenter = new ForwardPresenterImpl(this);
            presenter.batchForward(bitAloneAlid, fileNodes, fromAliId, toAliId, null);
            //埋点
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "send");
        }
    }


    // Selection changes only count in select mode.
    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, int position) {
        if (mMode == 1) {
            notifySendButton(buttonView, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreviewDialog != null) {
            mPreviewDialog.dismiss();
        }
    }


    // When offline, the network-unavailable view and a failure toast are shown instead of the
    // empty page. Otherwise the list and bottom bar are hidden and the empty view is shown. The
    // stub is inflated only while it still has a parent, so it is inflated once. Low-level devices
    // get resource 0, which clears the image.
    public void displayZeroResult() {
        //显示无网络的情况下，不显示空页面
        if (!isNetworkConnected()) {
            displayNetworkUnavailable(null);
            showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
            return;
        }

        mEmptyView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);

        if (mEmptyViewStub != null && mEmptyViewStub.getParent() != null) {
            View view = mEmptyViewStub.inflate();
            ImageView imageView = (ImageView) view.findViewById(R.id.id_no_data_image);
            if (NirvanaDevice.isLowLevelDevice()) {
                imageView.setImageResource(0);
            } else {
                imageView.setImageResource(R.drawable.ic_no_item);
            }
        }
    }


    // Asks for the items after the last loaded creation time held in mStartTime.
    @Override
    public void onLoadMore() {
        mPresenter.loadMoreCloudFileList(mStartTime);
    }


    // Removes the end-of-list footer so a fresh first page does not keep it, then starts the
    // presenter's refresh.
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (null != mFooterView) {
            mRecyclerView.removeFooterView(mFooterView);
            mFooterView = null;
        }
        mPresenter.refreshCloudFileList();
    }

    // In select mode a long-press opens a one-entry menu whose only item previews the pressed
    // file; returning true consumes the press. In browse mode the press is not handled.
    @Override
    public boolean onItemLongClick(View v, final int position) {

        if (mMode == 1) {
            if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = new ContextMenuDialog(this);
            mPreviewDialog.setMenuArray(new ArrayList<>(Collections.singletonList(getString(R.string.tools_alicould_drive_preview))));
            mPreviewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    jump2CloudFileDetail(position);
                }
            });
            mPreviewDialog.show();
            return true;
        }
        return false;
    }

    // The presenter's currentIndex picks the action: 0 replaces the list, anything else appends.
    // An empty or null first page shows the empty state. An empty later page adds nothing and
    // leaves the cursor and footer unchanged. Nothing is done once the activity is finishing.
    public void onRequestCloudFileList(@Nullable ArrayList<CloudFile> cloudFileList, boolean justFristPage) {

        //此时页面发生销毁直接全部返回
        if (isFinishing()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (mPresenter.currentIndex == 0 && (cloudFileList == null || cloudFileList.isEmpty())) {
            displayZeroResult();
            return;
        }

        if (mPresenter.currentIndex == 0) {
            mAdapter.setArrayList(cloudFileList);
        } else {
            mAdapter.addDataListWithNotify(cloudFileList);
        }

        if (cloudFileList == null || cloudFileList.isEmpty()) {
            //对于外部page可能为0
            return;
        }

        // The page size is 20. For example, a page of 13 items sets the cursor to the 13th item's
        // creation time, tells the list the load is done, and adds the footer because 13 < 20. A
        // full page of 20 adds no footer, so more can load.
        CloudFile file = cloudFileList.get(cloudFileList.size() - 1);
        mStartTime = file.gmtCreateLong;
        mRecyclerView.onLoadCompletedAction(mPresenter.currentIndex, 20, cloudFileList.size());

        if (cloudFileList.size() < 20) {
            addFooterView();
        }
        // A new first page replaces the items and their check states, so the send button is reset
        // to zero.
        if (mPresenter.currentIndex == 0) {
            notifySendButton(0);
        }
    }


    // Nothing needs doing when sending starts; the loading dialog is already shown by
    // sendSelectFileCard.
    @Override
    public void onReady() {
    }

    // Collects each result's fileCardUrl into a string list and also passes the whole result list.
    // It returns both with RESULT_OK and closes the page.
    @Override
    public void onFinish(List<SendCloudResult> results) {
        //发送完成
        dismissDialogLoading();
        Intent intent = new Intent();
        ArrayList<String> arrayList = new ArrayList<>();
        for (SendCloudResult result : results) {
            arrayList.add(result.fileCardUrl);
        }
        intent.putStringArrayListExtra("REQUEST_NAME_CLOUD_FILE_CARD", arrayList);
        intent.putExtra("SendCloudResult", (Serializable) results);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Per-file progress is ignored; only completion or error changes the screen.
    @Override
    public void onProgress(int currentIndex) {
        //发送进度
    }

    // On failure the page stays open with the selection intact, so the user can press send again.
    @Override
    public void onError(@NonNull ImOssError error) {
        //返回node错误
        showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        dismissDialogLoading();
    }
}
