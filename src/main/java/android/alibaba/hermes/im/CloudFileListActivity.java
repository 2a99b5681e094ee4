/*
 * Lists the user's personal cloud-drive files in a paged list, in one of two modes. In browse mode
 * a tap opens the file's detail page; in selection mode the user ticks up to a limit of files and
 * forwards them as file cards from one login ID to another. The mode, the limit and both IDs come
 * from intent extras or the route URI. loadFirstPage first tries a result observed under the key
 * "QueryPersonCloudFileList"; later pages flow from CloudFileListPresenter into
 * onRequestCloudFileList, which keeps the last item's creation time as the cursor for the next
 * page. Sending goes through ForwardPresenter, and onFinish hands the resulting cards back as the
 * activity result.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.adapter.CloudFileListAdapter;
import com.alibaba.hermes.im.cloud.QueryPersonCloudFileListParallel;
import android.alibaba.hermes.im.cloud.presenter.CloudFileListPresenter;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.model.cloud.CloudFile;
import android.alibaba.im.common.model.cloud.CloudFileList;
import android.alibaba.im.common.presenter.ForwardPresenter;
import android.alibaba.im.common.presenter.ForwardPresenterImpl;
import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.alibaba.hermes.im.CloudFileDetailActivity;

@RouteScheme(
        before = {
                MemberSignInBefore.class,
                QueryPersonCloudFileListParallel.class
        },
        scheme_host = {"cloudDiskFileList"})
public class CloudFileListActivity extends ParentSecondaryActivity implements CloudFileListAdapter.OnItemCheckedChangedListener, SendCallback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    public static final String INTENT_EXTRA_MODE = "listType";

    public static final String INTENT_EXTRA_FROM_LOGIN_ID = "fromLoginId";

    public static final String INTENT_EXTRA_TO_LOGIN_ID = "toLoginId";

    public static final String INTENT_EXTRA_MAX_SELECT_COUNT = "selectionMaxCount";

    private CloudFileListPresenter mPresenter;

    private CloudFileListAdapter mAdapter;

    private String mFromLoginId;

    private String mToLoginId;

    private RecyclerViewExtended mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Button mSendButton;

    private TextView mSendCountTextView;

    private ViewStub mEmptyViewStub;

    private View mEmptyView;

    // Non-null exactly while the end-of-list footer is attached; addFooterView and onRefresh rely
    // on this to add it once and to remove it.
    private View mFooterView;

    // Paging cursor: the gmtCreateLong of the last item received. It is -1 until a non-empty page
    // arrives.
    private long mStartTime = -1;

    private ForwardPresenter mForwardPresenter;

    // Kept so that a second long press or onDestroy can dismiss the current preview menu.
    private ContextMenuDialog mPreviewDialog;

    /** 0, 云盘; 1, 转发给朋友 */
    private int mMode = 0;

    // Limit on ticked files in selection mode. It is 5 unless the extra or a non-zero URI value
    // overrides it.
    private int maxSelectCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFirstPage();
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
        if (mMode == 1) {
            return getResources().getString(R.string.tools_alicould_drive_select_files);
        } else {
            return getResources().getString(R.string.tools_alicould_drive);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPresenter = new CloudFileListPresenter(this);
        mForwardPresenter = new ForwardPresenterImpl(this);
        Intent intent = getIntent();
        try {
            // Extras are read first; a URI in the intent then overrides them.
            if (intent.hasExtra(INTENT_EXTRA_MODE)) {
                mMode = intent.getIntExtra(INTENT_EXTRA_MODE, 0);
            }

            if (intent.hasExtra(INTENT_EXTRA_MAX_SELECT_COUNT)) {
                maxSelectCount = intent.getIntExtra(INTENT_EXTRA_MAX_SELECT_COUNT, 5);
            }

            Uri data = intent.getData();
            if (data != null) {
                // A zero from the URI keeps the value from the extra. Integer.parseInt throws on a
                // missing or non-numeric parameter, and the catch then skips every later
                // assignment in this block, the login IDs included.
                int mode = Integer.parseInt(data.getQueryParameter(INTENT_EXTRA_MODE));
                if (mode != 0) {
                    mMode = mode;
                }
                int maxSelectCountTemp = Integer.parseInt(data.getQueryParameter(INTENT_EXTRA_MAX_SELECT_COUNT));
                if (maxSelectCountTemp != 0) {
                    maxSelectCount = maxSelectCountTemp;
                }

                // The login IDs are read only from the URI, and sendSelectFileCard does nothing
                // while either one is empty.
                mFromLoginId = data.getQueryParameter(INTENT_EXTRA_FROM_LOGIN_ID);
                mToLoginId = data.getQueryParameter(INTENT_EXTRA_TO_LOGIN_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = findViewById(R.id.id_swipe_in_cloud_file_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.id_recycler_in_cloud_file_list);
        mEmptyViewStub = findViewById(R.id.id_stub_empty_in_cloud_file_list);
        mEmptyView = findViewById(R.id.id_empty_view_in_cloud_file_list);
        // Exceptions from laying out children are swallowed, so they never propagate out of the
        // layout pass.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    // layout errors are ignored
                }
            }

        };
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new CloudFileListAdapter(this);
        mAdapter.setBrowseMode(mMode);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemCheckedChangedListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);

        int recycleViewPaddingBottom = 0;// recyclerView paddingbottom

        // Only selection mode shows the bottom send bar (see initBottomControl), and only then
        // does the list get bottom padding; in browse mode the bottom padding is forced to 0.
        if (mMode == 1) {
            recycleViewPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s12);
        }

        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), recycleViewPaddingBottom);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        onRefresh();
    }

    @Override
    protected void initBottomControl() {
        super.initBottomControl();
        mSendButton = findViewById(R.id.id_bt_bottom_cloud_file_list);
        mSendCountTextView = findViewById(R.id.id_tv_count_bottom_cloud_file_list);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getBottomContainer().getLayoutParams();
        // Clears the CoordinatorLayout behavior on the bottom bar. The cast assumes its parent is
        // a CoordinatorLayout.
        params.setBehavior(null);

        mSendButton.setOnClickListener(this);
        View bottomContainer = getBottomContainer();
        if (bottomContainer != null) {
            if (mMode == 1) {
                bottomContainer.setVisibility(View.VISIBLE);
            } else {
                bottomContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity window.
        if (mPreviewDialog != null) {
            mPreviewDialog.dismiss();
        }
    }

    // Receives each page from the presenter, with a page size of 20. When mPresenter.currentIndex
    // is 0 the page is the first one and replaces the adapter data; later pages are appended. The
    // success flag is not consulted.
    public void onRequestCloudFileList(ArrayList<CloudFile> arrayList, boolean success) {
        // A response that arrives after the activity starts finishing touches nothing.
        if (isFinishing()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // An empty first page switches to the zero-result view; an empty later page leaves the
        // list as it is.
        if (mPresenter.currentIndex == 0 && (arrayList == null || arrayList.isEmpty())) {
            // display zero result
            displayZeroResult();
            return;
        }
        if (mPresenter.currentIndex == 0) {
            mAdapter.setArrayList(arrayList);
        } else {
            mAdapter.addDataListWithNotify(arrayList);
        }

        if (arrayList != null && !arrayList.isEmpty()) {
            // The next onLoadMore passes this value to the presenter to ask for the following
            // page.
            mStartTime = arrayList.get(arrayList.size() - 1).gmtCreateLong;

            mRecyclerView.onLoadCompletedAction(mPresenter.currentIndex, 20, arrayList.size());

            // A short page marks the end of the list. With 13 items the footer is added; with
            // exactly 20 it is not, and another load may follow.
            if (arrayList.size() < 20) {
                addFooterView();
            }

        }

        if (mPresenter.currentIndex == 0) {
            // After a fresh first page, no count is shown and the send button is disabled.
            notifySendButton(0);
        }
    }

    public void displayZeroResult() {
        // Without a network connection, the generic unavailable view and a failure toast replace
        // the empty state.
        if (!isNetworkConnected()) {
            displayNetworkUnavailable(null);
            showToastMessage(R.string.common_failed, Toast.LENGTH_LONG);
            return;
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        // A ViewStub loses its parent once it is inflated, so this branch runs only the first
        // time; later calls only toggle visibility.
        if (mEmptyViewStub != null && mEmptyViewStub.getParent() != null) {
            View view = mEmptyViewStub.inflate();
            ImageView imageView = view.findViewById(R.id.id_no_data_image);
            if (NirvanaDevice.isLowLevelDevice()) {
                // On low-level devices, resource id 0 leaves the image empty.
                imageView.setImageResource(0);
            } else {
                imageView.setImageResource(R.drawable.ic_no_item);
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Taps open details only in browse mode. In selection mode, ticking goes through
        // onItemCheckedChanged and preview goes through a long press.
        if (mMode == 0) {
            jump2CloudFileDetail(position);
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, final int position) {
        if (mMode == 1) {
            // Only one preview menu is open at a time.
            if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = new ContextMenuDialog(this);
            mPreviewDialog.setMenuArray(new ArrayList<>(Collections.singletonList(getString(R.string.tools_alicould_drive_preview))));
            mPreviewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    // The position captured at long-press time is used when the menu item is
                    // picked.
                    jump2CloudFileDetail(position);
                }
            });
            mPreviewDialog.show();
            // Returning true consumes the long press; in browse mode the method returns false.
            return true;
        }
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily; jump2CloudFileDetail reads this field when it tracks its click.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Alicloud_Drive");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    public void jump2CloudFileDetail(int position) {
        ArrayList<CloudFile> dataList = mAdapter.getArrayList();
        // Positions past the end of the list are ignored, as are null entries.
        if (dataList != null && dataList.size() > position) {
            CloudFile CloudFile = dataList.get(position);
            if (CloudFile == null) {
                return;
            }
            Intent intent = new Intent(this, CloudFileDetailActivity.class);
            intent.putExtra("intent_extra_file_url_name", CloudFile.nodeName);
            intent.putExtra("id", CloudFile.id);
            intent.putExtra("parentId", CloudFile.parentId);
            // listType passes the current mode on to the detail page.
            intent.putExtra("listType", mMode);
            intent.putExtra("isFromList", true);
            intent.putExtra("authType", "personal");
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "open");
        }
    }

    // Toggles the tapped checkbox itself, copies the new state onto the file's isCheck, then
    // counts all checked files. Once the count passes maxSelectCount, the toggle is undone, a
    // toast states the limit and the send count is left unchanged. Example with a limit of 5: five
    // files are checked and the user ticks a sixth; the loop reaches 6 > 5, the sixth is unchecked
    // again, and the button still shows 5.
    private void notifySendButton(CompoundButton itemView, int position) {
        ArrayList<CloudFile> mCloudFileList = mAdapter.getArrayList();
        if (mCloudFileList == null) {
            return;
        }
        CloudFile cloudFile = mAdapter.getItem(position);
        if (itemView != null) {
            boolean isCheck = !itemView.isChecked();
            itemView.setChecked(isCheck);
            cloudFile.isCheck = isCheck;
        }
        int count = 0;
        for (CloudFile bean : mCloudFileList) {
            if (bean.isCheck) {
                count++;
            }

            if (count > maxSelectCount) {
                if (itemView != null) {
                    itemView.setChecked(false);
                    cloudFile.isCheck = false;
                }
                // The string resource uses "{}" as its placeholder; it becomes " %d " so that
                // String.format can insert the limit.
                showToastMessage(String.format(getString(R.string.aliclouddisk_maxselection_tips).replace("{}", " %d "), maxSelectCount), Toast.LENGTH_LONG);
                return;
            }
        }

        notifySendButton(count);
    }

    // A count of zero disables sending and hides the badge; any other count enables sending and
    // shows the number.
    private void notifySendButton(int count) {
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

    public void loadFirstPage() {
        // A normal refresh loads the first page when observeParallelData returns false, and also
        // when the observed response failed or carried no data.
        if (!observeParallelData("QueryPersonCloudFileList", response -> {
            if (response != null && response.isSuccess && null != response.data) {
                onRequestCloudFileList(((CloudFileList) response.data).list, true);
            } else {
                onRefresh();
            }
        })) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The footer is dropped before reloading; onRequestCloudFileList adds it again if the new
        // data ends early.
        mSwipeRefreshLayout.setRefreshing(true);
        if (mFooterView != null) {
            mRecyclerView.removeFooterView(mFooterView);
            mFooterView = null;
        }
        mPresenter.refreshCloudFileList();
    }

    private void addFooterView() {
        if (mFooterView == null) {
            mFooterView = getLayoutInflater().inflate(R.layout.footer_cloud_file_list, mRecyclerView, false);
            mRecyclerView.addFooterView(mFooterView);
        }
    }

    @Override
    public void onLoadMore() {
        // Passes the cursor from the last page received, or -1 if none has arrived.
        mPresenter.loadMoreCloudFileList(mStartTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_bt_bottom_cloud_file_list) {
            sendSelectFileCard();
        }
    }

    private void sendSelectFileCard() {
        if (TextUtils.isEmpty(mFromLoginId) || TextUtils.isEmpty(mToLoginId)) {
            return;
        }

        if (mAdapter == null || mAdapter.getArrayList() == null) {
            return;
        }
        ArrayList<CloudFile> dataList = mAdapter.getArrayList();
        ArrayList<CloudFile> selectList = new ArrayList<>();
        for (CloudFile bean : dataList) {
            if (bean.isCheck) {
                selectList.add(bean);
            }
        }

        if (selectList.isEmpty()) {
            showToastMessage("Please select file", Toast.LENGTH_SHORT);
            return;
        }
        // When checkAvoidSendImMessage returns true, the send is dropped without a message, after
        // the selection checks have passed.
        if (ImSettingsUtils.checkAvoidSendImMessage()) {
            return;
        }
        // Each selected file is sent as its (id, parentId) pair.
        List<Pair<Long, Long>> list = new ArrayList<>();
        for (CloudFile bean : selectList) {
            list.add(new Pair<>(bean.id, bean.parentId));
        }
        // The loading dialog stays up until onFinish or onError dismisses it.
        showDialogLoading();
        mForwardPresenter.batchForward(list, mFromLoginId, mToLoginId);
    }

    @Override
    public void onItemCheckedChanged(CompoundButton itemView, int position) {
        // Checkbox changes matter only in selection mode.
        if (mMode == 1) {
            notifySendButton(itemView, position);
        }
    }

    /**
     * SendCallback
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onProgress(int productCount) {
    }

    @Override
    public void onFinish(List<SendCloudResult> cloudResultList) {
        dismissDialogLoading();
        // resolve data
        Intent intent = new Intent();
        ArrayList<String> fileCardList = new ArrayList<>();
        // Each result adds its fileCardUrl to the string list, in result order.
        for (SendCloudResult sendCloudResult : cloudResultList) {
            fileCardList.add(sendCloudResult.fileCardUrl);
        }
        intent.putStringArrayListExtra("REQUEST_NAME_CLOUD_FILE_CARD", fileCardList);
        // The full result list is also passed. The cast succeeds only if the list's runtime class
        // is Serializable, as ArrayList is.
        intent.putExtra("SendCloudResult", (Serializable) cloudResultList);
        // RESULT_OK and these extras go back to the activity that started this one for a result,
        // then this page closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // The error code and message are not shown; the user sees only the generic error text.
        showToastMessage(getString(R.string.common_error), Toast.LENGTH_SHORT);
        dismissDialogLoading();
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }
}
