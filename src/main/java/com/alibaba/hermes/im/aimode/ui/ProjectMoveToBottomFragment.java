/*
 * Shows a bottom sheet that lets the user pick another project and move the given suppliers into
 * it. The arguments carry the source project id, the supplier ids, the chat tokens and the source
 * project's supplier total. The sheet pages through the project list in the background, drops the
 * source project, and feeds the inner adapter, whose last bound row requests the next page. On
 * confirm it sends the move request; when the move empties the source it also deletes the source,
 * otherwise it removes any reported duplicates from it. It then shows a toast and posts a fragment
 * result under REQUEST_KEY_MOVE_TO.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListPageQueryParam;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListResult;
import com.alibaba.hermes.im.aimode.biz.model.ProjectMoveToOperateResult;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateRequestParam;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动到项目-底部弹窗
 */
public class ProjectMoveToBottomFragment extends BottomSheetDialogFragment {

    /**
     * Tag for the debug-only error logs written during the move and the notify calls.
     */
    public static final String TAG = "ProjectMoveToFragment";

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String KEY_SRC_PROJECT_ID = "key_src_projectId";
    private static final String KEY_CHAT_TOKENS = "key_chatTokens";
    private static final String KEY_SUPPLIER_ALI_IDS = "key_supplier_aliIds";
    private static final String KEY_SRC_TOTAL_SUPPLIER_COUNT = "key_src_totalSupplierCount";

    /**
     * Request key of the fragment result sent to the parent. The result Bundle holds exactly one
     * of the two boolean keys below, set to true.
     */
    public static final String REQUEST_KEY_MOVE_TO = "request_key_move_to";
    public static final String RESULT_KEY_MOVE_TO_SUCCESS = "result_move_to_success";
    public static final String RESULT_KEY_MOVE_TO_DELETE_SUCCESS = "result_move_to_delete_success";

    /**
     * Project the suppliers are moved out of. It is filtered out of the list and sent in every
     * tracking map.
     */
    private String mSrcProjectId;
    private ArrayList<String> mSupplierAliIds;
    private ArrayList<String> mChatTokens;
    /**
     * Supplier total of the source project. When the number of suppliers being moved reaches it,
     * the move counts as emptying the source project.
     */
    private int mSrcTotalSupplierCount;

    private ProjectMoveToListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private PageTrackInfo mPageInfo;

    /**
     * Paging cursor: 0 means the first page, and each successful page replaces it with
     * result.groupLastVersion.
     */
    private long mStartTime = 0L;
    /**
     * Stops overlapping page requests; both the success and the error callback clear it.
     */
    private boolean mIsPageLoading = false;
    /**
     * Copy of the last page's groupHasMore; onLoadMore checks it before requesting another page.
     */
    private boolean mHasMorePageData = false;

    /**
     * Puts all inputs into the arguments Bundle so they come back in onCreate when the fragment is
     * recreated.
     */
    public static ProjectMoveToBottomFragment newInstance(String projectId, ArrayList<String> supplierAliIds,
                                                         ArrayList<String> chatTokens, int totalSupplierCount) {
        Bundle args = new Bundle();
        args.putString(KEY_SRC_PROJECT_ID, projectId);
        args.putStringArrayList(KEY_SUPPLIER_ALI_IDS, supplierAliIds);
        args.putStringArrayList(KEY_CHAT_TOKENS, chatTokens);
        args.putInt(KEY_SRC_TOTAL_SUPPLIER_COUNT, totalSupplierCount);
        ProjectMoveToBottomFragment fragment = new ProjectMoveToBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created lazily and reused by the exposure event, the click events and the delete-confirm
     * dialog, so they all share one page identity.
     */
    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("ImProjectMoveSuppliers");
        }
        return mPageInfo;
    }

    /**
     * Returns a new TrackMap on every call, so each caller can add its own keys to its own map.
     */
    @NonNull
    private TrackMap commonTrackArgs() {
        return new TrackMap("projectId", mSrcProjectId);
    }

    /**
     * 关闭弹窗，异常仅在调试模式下抛出
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment only honours setStyle before the dialog is created, which is why it is
        // called here and not later.
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);

        // Without arguments the fields stay null or 0; confirming then hits the empty-ids branch
        // and shows a failure toast.
        Bundle args = getArguments();
        if (args != null) {
            mSrcProjectId = args.getString(KEY_SRC_PROJECT_ID);
            mSupplierAliIds = args.getStringArrayList(KEY_SUPPLIER_ALI_IDS);
            mChatTokens = args.getStringArrayList(KEY_CHAT_TOKENS);
            mSrcTotalSupplierCount = args.getInt(KEY_SRC_TOTAL_SUPPLIER_COUNT, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_move_to_dialog, container, false);

        view.findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        mRecyclerView = view.findViewById(R.id.rv_project_list);
        mEmptyView = view.findViewById(R.id.layout_empty);

        // The adapter must exist before loadProjectList runs, because the load callbacks call
        // mAdapter.
        mAdapter = new ProjectMoveToListAdapter(requireContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> handleMoveToOtherProjectConfirm());
        // On a new fragment mStartTime is 0, so this first call shows the blocking loading dialog
        // rather than the list footer.
        loadProjectList();

        ImUtils.trackExposure(getPageInfo(), "MoveToOtherProject_expose", commonTrackArgs());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sheet behaviour is set up here because getDialog is null until the dialog has been
        // created.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog. The sheet
        // opens expanded, skips the collapsed state, cannot be dragged and ignores taps outside
        // it.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog.getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setDraggable(false);

        // 设置弹窗高度
        View bottomSheet = bottomSheetDialog.findViewById(com.alibaba.icbu.app.seller.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // The sheet height is 90% of the device height; for example, 2000 px gives 1800 px.
            int windowHeight = ScreenSizeUtil.getDeviceHeight(getActivity());
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            params.height = (int) (windowHeight * 0.9f);
            bottomSheet.setLayoutParams(params);
        }
    }

    /**
     * Works like dismiss: exceptions are rethrown only when debugThrow is on, and otherwise -1 is
     * returned in place of a commit id.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            } else {
                return -1;
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    /**
     * 加载项目列表
     */
    private void loadProjectList() {
        // A second call while a page is loading returns here, so a footer bind and a first load
        // cannot both send requests.
        if (mIsPageLoading) {
            return;
        }
        mIsPageLoading = true;
        // isFirstPage is captured before the request because the success callback changes
        // mStartTime; the callbacks must use the value from when the load started.
        boolean isFirstPage = isFirstPage();
        if (isFirstPage) {
            UiUtils.showDialogLoading(getActivity());
        } else {
            mAdapter.setLoading(true);
        }

        Async.on(this, () -> {
            // The query is built from the current cursor: 0 for the first page, or the
            // groupLastVersion of the previous page.
            ProjectListPageQueryParam param = ProjectListPageQueryParam.buildQueryNormal(mStartTime);
            return BizProjectManagement.getInstance().queryProjectListPage(param);
        }).success(result -> {
            mIsPageLoading = false;
            // The cursor only advances when a result arrives; a null result leaves it unchanged.
            if (result != null) {
                mStartTime = result.groupLastVersion;
            }
            // size counts the groups before the source project is filtered out.
            int size = (result == null || result.groups == null) ? 0 : result.groups.size();
            boolean hasMore = result != null && result.groupHasMore;
            mHasMorePageData = hasMore;

            // 隐藏加载动画
            mAdapter.setLoading(false);
            mAdapter.setHasMore(hasMore);

            if (isFirstPage) {
                UiUtils.dismissDialogLoading(getActivity());
            }

            // Example: a first page of [src, B] with hasMore false gives the list [B]. A first
            // page of [src] with hasMore false shows the empty view. A first page of [src] with
            // hasMore true sets an empty list.
            if (size > 0) {
                // 过滤掉当前项目
                List<ProjectListGroup> filteredGroups = new ArrayList<>();
                for (ProjectListGroup group : result.groups) {
                    if (!TextUtils.equals(group.projectId, mSrcProjectId)) {
                        filteredGroups.add(group);
                    }
                }

                // Later pages are appended and keep the current selection. setData would reset it.
                if (!isFirstPage) {
                    mAdapter.addData(filteredGroups);
                } else if (filteredGroups.isEmpty() && !hasMore) {
                    showEmpty("filteredEmpty");
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.setData(filteredGroups);
                }
            } else if (isFirstPage) {
                showEmpty("resultEmpty");
            }
        }).error(e -> {
            mIsPageLoading = false;
            mAdapter.setLoading(false);
            if (isFirstPage) {
                UiUtils.dismissDialogLoading(getActivity());
                showEmpty(e.getMessage());
            }
        }).fireNetworkAsync();
    }

    /**
     * Hides the list, shows the empty layout and reports the reason. The reason can be null when
     * it comes from e.getMessage().
     */
    private void showEmpty(String error) {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        ImUtils.monitorUT("MoveToLoadProjectListError",
            commonTrackArgs().addMap("error", error));
    }

    /**
     * A zero cursor means no page has loaded yet.
     */
    private boolean isFirstPage() {
        return mStartTime == 0;
    }

    /**
     * 确认迁移到其他项目
     */
    private void handleMoveToOtherProjectConfirm() {
        // With no supplier ids there is nothing to move, so a failure toast is shown and the sheet
        // stays open.
        if (mSupplierAliIds == null || mSupplierAliIds.isEmpty()) {
            ToastUtil.showToastMessage(getActivity(), R.string.common_failed_retry);
            ImUtils.monitorUT("MoveToOtherProjectSelectIdsError", commonTrackArgs());
            return;
        }

        // With no target projects listed, confirm just closes the sheet.
        if (mAdapter.getProjectsCount() == 0) {
            dismiss();
            return;
        }

        ProjectListGroup dstProject = mAdapter.getSelectedProject();
        // Confirm without a selected row does nothing and shows no message.
        if (dstProject == null) {
            return;
        }

        // Example: moving 3 of 3 suppliers asks for confirmation first, and isSrcLast is true only
        // when the total is 1. With a total of 0 any non-empty selection also reaches this dialog,
        // but performMoveToOtherProject deletes only when the total is positive.
        boolean isDeleteThis = mSupplierAliIds.size() >= mSrcTotalSupplierCount;
        if (isDeleteThis) {
            FragmentActivity activity = getActivity();
            String srcProjectId = mSrcProjectId;
            boolean isSrcLast = mSrcTotalSupplierCount == 1;
            ProjectManagementUtil.showMoveToAllDeleteConfirmDialog(activity, srcProjectId,
                isSrcLast, getPageInfo(), () -> performMoveToOtherProject(dstProject));
        } else {
            performMoveToOtherProject(dstProject);
        }
    }

    /**
     * Called by the adapter once the last project row is bound; it needs both an idle loader and
     * more pages.
     */
    private void onLoadMore() {
        if (!mIsPageLoading && mHasMorePageData) {
            loadProjectList();
        }
    }

    /**
     * Runs the move in the background, then at most one follow-up. If the move emptied the source,
     * the source project is deleted. Otherwise any duplicates the server reported are removed from
     * the source. Example: moving 4 of 10 with 1 duplicate removes that 1 supplier from the
     * source; moving 10 of 10 deletes the source.
     */
    private void performMoveToOtherProject(ProjectListGroup dstProject) {
        String dstProjectId = dstProject.projectId;
        TrackMap trace = commonTrackArgs().addMap("dstProjectId", dstProjectId);

        UiUtils.showDialogLoading(getActivity());
        // The activity, not the fragment, is given as owner, so the callbacks check the activity
        // themselves before touching the UI.
        Async.on(getActivity(), () -> {
            ProjectMoveToOperateResult result = new ProjectMoveToOperateResult();
            ProjectOperateRequestParam param = ProjectOperateRequestParam
                .buildMoveToOtherProject(mSrcProjectId, dstProjectId, mSupplierAliIds, mChatTokens);
            List<String> duplicateList = BizProjectManagement.getInstance().requestMoveToOtherProject(param);
            // A null duplicate list counts as a failed move and is recorded as -1. An empty list
            // means success with no duplicates.
            int duplicateCount = duplicateList != null ? duplicateList.size() : -1;
            result.duplicateCount = duplicateCount;
            result.totalCount = mSupplierAliIds.size();
            if (duplicateCount >= 0) {
                if (ImDebug.debug()) {
                    ImLog.e(TAG, "moveToOtherProject success. duplicateCount=" + duplicateCount);
                }
                result.moveToSuccess = true;
                trace.addMap("moveToResultSuccess", true);

                // The delete follows the same rule as the confirm dialog, but also requires a
                // positive total, so a total of 0 never deletes the source.
                if (mSrcTotalSupplierCount > 0 && mSupplierAliIds.size() >= mSrcTotalSupplierCount) {
                    if (ImDebug.debug()) {
                        ImLog.e(TAG, "moveToOtherProject delete begin. duplicateCount=" + duplicateCount);
                    }
                    result.needDeleteProject = true;
                    // A failed delete is stored in the result rather than thrown, so the move is
                    // still reported as a success and only deleteSuccess stays false.
                    try {
                        ProjectOperateRequestParam deleteParam = ProjectOperateRequestParam.buildDelete(mSrcProjectId);
                        result.deleteSuccess = BizProjectManagement.getInstance().deleteProject(deleteParam);
                    } catch (Exception e) {
                        result.deleteProjectError = e.getMessage();
                    }
                    if (ImDebug.debug()) {
                        ImLog.e(TAG, "moveToOtherProject delete end. duplicateCount=" + duplicateCount +
                            ",deleteSuccess=" + result.deleteSuccess);
                    }
                } else if (duplicateCount > 0) {
                    if (ImDebug.debug()) {
                        ImLog.e(TAG, "moveToOtherProject remove begin. duplicateCount=" + duplicateCount);
                    }
                    result.needRemoveDuplicate = true;

                    // Exceptions from the remove call are caught in the same way, so they never
                    // reach the error callback.
                    try {
                        ProjectOperateRequestParam removeParam = ProjectOperateRequestParam
                            .buildRemoveSuppliers(mSrcProjectId, duplicateList);
                        result.removeDuplicateSuccess = BizProjectManagement.getInstance().addOrRemoveSupplier(removeParam);
                    } catch (Exception e) {
                        result.removeDuplicateError = e.getMessage();
                    }
                    if (ImDebug.debug()) {
                        ImLog.e(TAG, "moveToOtherProject remove end. duplicateCount=" + duplicateCount +
                            ",removeSuccess=" + result.removeDuplicateSuccess);
                    }
                }
            } else {
                if (ImDebug.debug()) {
                    ImLog.e(TAG, "moveToOtherProject error");
                }
            }
            // The completion event is sent for both outcomes and includes every flag, so failed
            // moves are reported too.
            ImUtils.monitorUT("MoveToOtherProjectComplete",
                trace.addMap("moveToSuccess", result.moveToSuccess)
                    .addMap("deleteSuccess", result.deleteSuccess)
                    .addMap("duplicateCount", duplicateCount)
                    .addMap("removeDuplicateSuccess", result.removeDuplicateSuccess)
                    .addMap("needDeleteProject", result.needDeleteProject)
                    .addMap("needRemoveDuplicate", result.needRemoveDuplicate)
                    .addMap("deleteProjectError", result.deleteProjectError)
                    .addMap("removeDuplicateError", result.removeDuplicateError)
                    .addMap("moveToSuccessAllDuplicate", result.moveToSuccessAllDuplicate())
                    .addMap("moveToSuccessPartDuplicate", result.moveToSuccessPartDuplicate())
                    .addMap("moveToSuccessNoDuplicate", result.moveToSuccessNoDuplicate())
            );
            return result;
        }).success(result -> {
            // If the activity is gone or finishing, the callback returns before dismissing the
            // loading dialog or showing a toast.
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            UiUtils.dismissDialogLoading(activity);

            // One of three success toasts is chosen from the duplicate checks on the result; the
            // sheet is then dismissed and the parent is notified.
            if (result.moveToSuccess) {
                if (result.moveToSuccessAllDuplicate()) {
                    DPLToast.showToastSuccessIconAndMessageLong(activity,
                        activity.getString(R.string.project_move_toast_all_failure));
                } else if (result.moveToSuccessPartDuplicate()) {
                    DPLToast.showToastSuccessIconAndMessageLong(activity,
                        activity.getString(R.string.project_move_toast_warning));
                } else {
                    DPLToast.showToastSuccessIconAndMessageLong(activity,
                        activity.getString(R.string.project_move_toast_success));
                }
                dismiss();
                // The parent gets the delete key only when the delete actually succeeded; a failed
                // delete falls back to the plain move-success key.
                if (result.deleteSuccess) {
                    notifyMoveToAndDeleteSuccess();
                } else {
                    notifyMoveToSuccess();
                }
            } else {
                // When the move failed, the sheet stays open so the user can try again.
                ToastUtil.showToastLong(activity, R.string.common_failed_retry);
            }

        }).error(e -> {
            // Reached when the move request itself throws; delete and remove errors are caught
            // inside the background block.
            ImUtils.monitorUT("MoveToOtherProjectError", trace.addMap("error", e.getMessage()));

            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                UiUtils.dismissDialogLoading(activity);
                ToastUtil.showToastLong(activity, R.string.common_failed_retry);
            }
        }).fireNetworkAsync();

        // This click event is sent straight away when confirm is handled, before the background
        // result is known, and lists the moved ids joined with commas.
        ImUtils.trackClick2101(getPageInfo(), "project_move_modal_confirm_click",
            commonTrackArgs().addMap("movingSuppliers", TextUtils.join(",", mSupplierAliIds))
                .addMap("movingSuppliersCount", mSupplierAliIds.size()));
    }

    /**
     * 通知父页面迁移成功
     */
    private void notifyMoveToSuccess() {
        if (ImDebug.debug()) {
            ImLog.e(TAG, "notifyMoveToSuccess");
        }
        // Only RESULT_KEY_MOVE_TO_SUCCESS is set here; the parent tells the two outcomes apart by
        // which key the Bundle contains.
        Bundle result = new Bundle();
        result.putBoolean(RESULT_KEY_MOVE_TO_SUCCESS, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_MOVE_TO, result);
    }

    /**
     * 通知父页面迁移成功且原项目已删除
     */
    private void notifyMoveToAndDeleteSuccess() {
        if (ImDebug.debug()) {
            ImLog.e(TAG, "notifyMoveToAndDeleteSuccess");
        }
        // Uses the same request key as notifyMoveToSuccess, so one parent listener receives both
        // outcomes.
        Bundle result = new Bundle();
        result.putBoolean(RESULT_KEY_MOVE_TO_DELETE_SUCCESS, true);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_MOVE_TO, result);
    }

    /**
     * Inner, not static, adapter: it calls the fragment's onLoadMore and tracking helpers. It
     * holds the project rows, plus one loading footer row after them while mIsLoading is true, and
     * a single selection held as a position.
     */
    public class ProjectMoveToListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_LOADING = 1;
        /**
         * Five thumbnails and one "+N" cell share a row, so the row is split into six equal cells
         * with five gaps between them.
         */
        private static final int MAX_VISIBLE_IMAGES = 5;
        private static final int TOTAL_GRID_COUNT = 6;
        private static final int HORIZONTAL_PADDING_DP = 20;
        private static final int IMAGE_SPACING_DP = 8;
        private static final int IMAGE_CORNER_RADIUS_DP = 4;
        private static final int RADIO_ICON_DP = 20;
        private static final int RADIO_MARGIN_DP = 12;
        private final Context mContext;
        private final List<ProjectListGroup> mProjects = new ArrayList<>();
        private final int mImageSpacing;
        /**
         * -1 means no row is selected. setData resets it to -1; addData keeps it.
         */
        private int mSelectedPosition = -1;
        private boolean mIsLoading = false;
        private boolean mHasMore = false;
        private final int mImageCornerRadius;
        private final int mImageSize;

        public ProjectMoveToListAdapter(Context context) {
            mContext = context;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = metrics.density;
            int screenWidth = metrics.widthPixels;
            // Space for the row's images: the screen width minus both side paddings, the radio
            // icon and its margin, which is 72 dp in total.
            int contentWidth = screenWidth - (int) ((HORIZONTAL_PADDING_DP * 2 + RADIO_ICON_DP + RADIO_MARGIN_DP) * density);
            mImageSpacing = (int) (IMAGE_SPACING_DP * density);
            mImageCornerRadius = (int) (IMAGE_CORNER_RADIUS_DP * density);
            // Example at density 3 and a width of 1080 px: 1080 - 216 = 864, the spacing is 24,
            // and (864 - 120) / 6 = 124 px per cell.
            mImageSize = (contentWidth - mImageSpacing * MAX_VISIBLE_IMAGES) / TOTAL_GRID_COUNT;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The footer uses its own layout and a holder with no data; every other position gets
            // a project row.
            if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_hermes_project_loading, parent, false);
                return new LoadingViewHolder(view);
            }

            View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_project_move_to, parent, false);
            return new ProjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only project rows are bound to data; the footer holder has nothing to bind.
            if (holder instanceof ProjectViewHolder) {
                ProjectListGroup group = mProjects.get(position);
                ((ProjectViewHolder) holder).bind(group, position);
            }

            // 检查是否需要加载更多数据
            final int itemCount = mProjects.size();
            // Binding the last project row starts the next page. The call is posted because
            // setLoading changes the adapter, which RecyclerView does not allow during a layout
            // pass; the flags are checked again because they may change before the post runs.
            if (!mIsLoading && mHasMore && itemCount > 0 && position == itemCount - 1) {
                holder.itemView.post(() -> {
                    if (!mIsLoading && mHasMore) {
                        onLoadMore();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The footer adds one row while loading, for example 10 projects show 11 rows.
            return mProjects.size() + (mIsLoading ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is always the row right after the last project.
            if (position == mProjects.size() && mIsLoading) {
                return VIEW_TYPE_LOADING;
            }
            return VIEW_TYPE_ITEM;
        }

        /**
         * Replaces the whole list, clears the selection, redraws all rows and reports how many
         * rows were loaded.
         */
        public void setData(@NonNull List<ProjectListGroup> data) {
            mProjects.clear();
            mProjects.addAll(data);
            mSelectedPosition = -1;
            notifyDataSetChanged();
            ImUtils.monitorUT("ProjectMoveToListLoadSuccess",
                commonTrackArgs().addMap("size", data.size()));
        }

        /**
         * Appends the rows and notifies only the inserted range; an empty list changes nothing.
         */
        public void addData(@NonNull List<ProjectListGroup> data) {
            if (!data.isEmpty()) {
                int position = mProjects.size();
                mProjects.addAll(data);
                notifyItemRangeInserted(position, data.size());
            }
        }

        @Nullable
        public ProjectListGroup getSelectedProject() {
            // Guards against a stale or -1 position and returns null when nothing valid is
            // selected.
            if (mSelectedPosition >= 0 && mSelectedPosition < mProjects.size()) {
                return mProjects.get(mSelectedPosition);
            }
            return null;
        }

        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
        }

        public int getProjectsCount() {
            return mProjects.size();
        }

        /**
         * Only a real change notifies. The footer is inserted or removed at index
         * mProjects.size(), so this must be called while the list size matches the footer's
         * position.
         */
        public void setLoading(boolean isLoading) {
            if (mIsLoading != isLoading) {
                mIsLoading = isLoading;
                if (isLoading) {
                    notifyItemInserted(mProjects.size());
                } else {
                    notifyItemRemoved(mProjects.size());
                }
            }
        }

        public class ProjectViewHolder extends RecyclerView.ViewHolder {
            final ImageView mRadioIcon;
            final TextView mProjectNameTv;
            final TextView mDateRangeTv;
            final LinearLayout mProductImagesLayout;

            public ProjectViewHolder(@NonNull View itemView) {
                super(itemView);
                mRadioIcon = itemView.findViewById(R.id.iv_radio);
                mProjectNameTv = itemView.findViewById(R.id.tv_project_name);
                mDateRangeTv = itemView.findViewById(R.id.tv_date_range);
                mProductImagesLayout = itemView.findViewById(R.id.layout_product_images);
            }

            /**
             * Views are rebuilt on every bind because holders are recycled and may still show
             * another project's images. Example: 8 URLs give 5 thumbnails plus a "3+" cell; 3 URLs
             * give 3 thumbnails and no extra cell.
             */
            private void bindProductImages(ProjectListGroup group) {
                mProductImagesLayout.removeAllViews();
                List<String> imageUrls = group.productImageUrls;
                if (imageUrls == null || imageUrls.isEmpty()) {
                    mProductImagesLayout.setVisibility(View.GONE);
                    return;
                }

                mProductImagesLayout.setVisibility(View.VISIBLE);

                int totalCount = imageUrls.size();
                boolean hasMore = totalCount > MAX_VISIBLE_IMAGES;
                int displayCount = hasMore ? MAX_VISIBLE_IMAGES : totalCount;

                // 显示前 displayCount 张图片
                for (int i = 0; i < displayCount; i++) {
                    RoundedLoadableImageView imageView = new RoundedLoadableImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageSize, mImageSize);
                    // Only the first cell has no left margin, so each gap is added once.
                    if (i > 0) {
                        params.leftMargin = mImageSpacing;
                    }
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setCornerRadiusPx(mImageCornerRadius);
                    imageView.setDimOverlay();
                    imageView.load(imageUrls.get(i));
                    mProductImagesLayout.addView(imageView);
                }

                // 如果有更多图片，显示 "83+" 格式文案
                if (hasMore) {
                    FrameLayout moreLayout = createMoreLayout();
                    // Child 0 is the TextView because createMoreLayout adds it as its only child.
                    TextView moreText = (TextView) moreLayout.getChildAt(0);
                    moreText.setText((totalCount - MAX_VISIBLE_IMAGES) + "+");
                    mProductImagesLayout.addView(moreLayout);
                }
            }

            /**
             * 创建 “更多” 图层： F4F4F4 背景圆角 + 居中文案
             */
            private FrameLayout createMoreLayout() {
                FrameLayout container = new FrameLayout(mContext);
                // The cell has the thumbnail size and always a left margin, because it only
                // follows at least one thumbnail.
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);
                containerParams.leftMargin = mImageSpacing;
                container.setLayoutParams(containerParams);

                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setColor(0xFFF4F4F4);
                bgDrawable.setCornerRadius(mImageCornerRadius);
                container.setBackground(bgDrawable);

                TextView moreText = new TextView(mContext);
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                );
                textParams.gravity = Gravity.CENTER;
                moreText.setLayoutParams(textParams);
                moreText.setTextColor(0xFF666666);
                moreText.setTextSize(13);
                container.addView(moreText);

                return container;
            }


            public void bind(ProjectListGroup group, int position) {
                // 设置项目名称
                mProjectNameTv.setText(ProjectManagementUtil.getDisplayProjectName(group));

                // 设置时间范围
                String startDate = ProjectManagementUtil.formatListDate(group.gmtCreate);
                // A status of 4 ends the date range at gmtModified; every other status ends with
                // the "present" string.
                String endDate = (group.status == 4) ?
                    ProjectManagementUtil.formatListDate(group.gmtModified) :
                    mContext.getString(R.string.project_list_time_present);
                mDateRangeTv.setText(startDate + " - " + endDate);

                // 设置选中状态
                final boolean selected = position == mSelectedPosition;
                mRadioIcon.setImageResource(selected ? R.drawable.ic_select_single_selected : R.drawable.ic_select_single_normal);

                // 设置商品图片
                bindProductImages(group);

                // 点击事件
                itemView.setOnClickListener(v -> {
                    // Both the old and the new row are refreshed so their radio icons update. The
                    // captured bind position stays valid because rows are only ever appended after
                    // it.
                    int oldSelectedPosition = mSelectedPosition;
                    mSelectedPosition = position;
                    if (oldSelectedPosition >= 0) {
                        notifyItemChanged(oldSelectedPosition);
                    }
                    notifyItemChanged(position);

                    ImUtils.trackClick2101(getPageInfo(), "project_move_modal_select_click",
                        commonTrackArgs().addMap("selectedProjectId", group.projectId)
                            .addMap("isSelected", selected)
                    );
                });
            }
        }

        /**
         * 加载更多的ViewHolder
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public LoadingViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
