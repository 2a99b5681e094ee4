/*
 * Shows a bottom-sheet dialog that asks for a project name, either to create a project (operate
 * type 1) or to rename one (type 2). The mode comes from the arguments set by the two factory
 * methods. onCreate reads those arguments, onCreateView sets the texts for the mode, and onStart
 * locks the sheet open, sizes it and focuses the input. The action button checks the trimmed name:
 * rename calls BizProjectManagement in the background, while create opens a user-picker page, and
 * the public asyncCreateProject later sends the create request. Each success posts a fragment
 * result under REQUEST_KEY_PROJECT_OPERATE to the parent fragment manager.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateRequestParam;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ProjectManagementBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static final String TAG = "ProjectManagementBottomFragment";
    private static final String KEY_PAGE_NAME = "key_page_name";
    /**
     * Upper bound on the trimmed name length, checked in handleButtonClick and put into the
     * too-long error text in place of {0}.
     */
    private static final int MAX_PROJECT_NAME_LENGTH = 50;
    // Fragment result 的 key
    public static final String REQUEST_KEY_PROJECT_OPERATE = "request_key_project_operate";
    /**
     * Keys of the Bundle built by notifyOperateSuccess: the operate type is stored as an int, and
     * the id and name as strings.
     */
    public static final String RESULT_KEY_OPERATE_TYPE = "result_operate_type";
    public static final String RESULT_KEY_PROJECT_ID = "result_project_id";
    public static final String RESULT_KEY_PROJECT_NAME = "result_project_name";

    private EditText mEditText;
    private TextView mErrorTipsTv;
    /**
     * Set only by newInstanceRename, so it is null in create mode.
     */
    @Nullable
    private String mProjectId;
    @Nullable
    private String mCurrentProjectName;
    /**
     * 1 means create and 2 means rename. It stays 0 when there are no arguments, and
     * handleButtonClick treats that as an unsupported type.
     */
    private int mOperateType;
    private PageTrackInfo mPageInfo;

    /**
     * Builds a new TrackMap on each call, so the handlers can add error entries to their own copy
     * without touching later events.
     */
    private TrackMap commonArgs() {
        return new TrackMap("projectId", mProjectId)
                .addMap("operateType", mOperateType);
    }

    /**
     * Create mode stores no project id or name, so the input starts empty.
     */
    public static ProjectManagementBottomFragment newInstanceCreate(String pageName) {
        Bundle args = new Bundle();
        args.putInt("args_operate_type", 1);
        args.putString(KEY_PAGE_NAME, pageName);
        ProjectManagementBottomFragment fragment = new ProjectManagementBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rename mode stores the current name, which requestEditTextFocus copies into the empty input.
     */
    public static ProjectManagementBottomFragment newInstanceRename(@Nullable String projectId, @Nullable String projectName, String pageName) {
        Bundle args = new Bundle();
        args.putInt("args_operate_type", 2);
        args.putString("args_projectId", projectId);
        args.putString("args_projectName", projectName);
        args.putString(KEY_PAGE_NAME, pageName);
        ProjectManagementBottomFragment fragment = new ProjectManagementBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, so that the bottom-sheet
        // theme applies.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: type 0, null id and name, and no page
        // info.
        if(args == null) {
            return;
        }
        mProjectId = args.getString("args_projectId");
        mCurrentProjectName = args.getString("args_projectName");
        mOperateType = args.getInt("args_operate_type");
        mPageInfo = new PageTrackInfo(args.getString(KEY_PAGE_NAME));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_project_bottom_dialog, container, false);
        TextView titleTv = root.findViewById(R.id.id_bottom_dialog_title);
        TextView tips = root.findViewById(R.id.id_bottom_dialog_edit_tv);
        TextView actionButton = root.findViewById(R.id.id_bottom_dialog_button);
        mEditText = root.findViewById(R.id.id_bottom_dialog_edit);
        mErrorTipsTv = root.findViewById(R.id.id_bottom_dialog_error_tips_tv);
        actionButton.setOnClickListener(this);
        root.findViewById(R.id.id_bottom_dialog_close).setOnClickListener(this);
        // Create mode also shows the extra tips text and the image, and may shrink them on short
        // screens. Rename mode only changes the shared texts.
        if(mOperateType == 1) {
            titleTv.setText(R.string.project_create_title);
            tips.setText(R.string.project_input_new_name_label);
            actionButton.setText(R.string.common_continue);
            root.findViewById(R.id.id_bottom_dialog_create_tips_tv).setVisibility(View.VISIBLE);
            View imageView = root.findViewById(R.id.id_bottom_dialog_create_image);
            imageView.setVisibility(View.VISIBLE);

            // 小屏幕(小于 700dp)适配
            if(isSmallScreen(ScreenSizeUtil.getDeviceHeight(getActivity()))) {
                adjustLayoutForSmallScreen(imageView, tips);
            }
        } else {
            titleTv.setText(R.string.project_list_rename);
            tips.setText(R.string.project_input_new_name_label);
            actionButton.setText(R.string.common_save);
        }
        // 曝光埋点
        ImUtils.trackExposure(getPageInfo(), "project_item_name_page_expose", commonArgs());
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, whether from the close button or after a successful operation, clears
        // the host activity's selected ids, so the next create starts without them.
        clearCreateSelectedAliIds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetDialogFragment builds a BottomSheetDialog, which is why this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if(dialog == null) {
            if(ImDebug.debug()) {
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }
        // Neither an outside touch nor back closes the sheet. Only the close button or a
        // successful operation dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if(window != null) {
            // ADJUST_RESIZE makes the window resize when the keyboard opens, so the input stays
            // visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The sheet cannot be swiped down or hidden by dragging.
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        int screenHeight = ScreenSizeUtil.getDeviceHeight(getActivity());
        // The peek height is 95% of the device height; for example, 2000 px gives 1900 px.
        int peekHeight = getDialogPeekHeight(screenHeight);
        dialog.getBehavior().setPeekHeight(peekHeight);
        // 小屏幕(小于 700dp)适配
        if(isSmallScreen(screenHeight)) {
            // On short screens the sheet opens fully expanded at a fixed height. For a 1280 px
            // screen that is 1177 px in create mode (0.92) and 1024 px in rename mode (0.8).
            dialog.getBehavior().setSkipCollapsed(true);
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            View bottomSheetView = dialog.findViewById(R.id.design_bottom_sheet);
            if(bottomSheetView != null) {
                ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
                layoutParams.height = getDialogHeightForSmallScreen(screenHeight);
                bottomSheetView.setLayoutParams(layoutParams);
            }
        }
        // This runs on every onStart, so the input gets focus again when the user comes back from
        // the picker page.
        requestEditTextFocus();
        // 告诉跟踪系统，Dialog 被展示
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "ProjectManagement_Dialog_Show", "600", commonArgs());
    }

    private boolean isSmallScreen(int screenHeight) {
        // API 26 and below always count as small screens, whatever their height.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return true;
        }
        Context context = getActivity();
        if(context == null) {
            // Without an activity the density is unknown, so the small-screen changes are skipped.
            return false;
        }
        // Converts pixels to dp with the density. 1920 px at density 3.0 is 640 dp, which counts
        // as small; at density 2.0 it is 960 dp, which does not.
        int heightDp = (int) (screenHeight / context.getResources().getDisplayMetrics().density);
        return heightDp < 700;
    }

    private int getDialogHeightForSmallScreen(int height) {
        if(mOperateType == 1) {
            return (int) (height * 0.92F);
        } else {
            return (int) (height * 0.8F);
        }
    }

    private void adjustLayoutForSmallScreen(View image, View edit) {
        float density = getResources().getDisplayMetrics().density;
        // Only MarginLayoutParams carry topMargin. With other layout params only the size changes.
        if(image.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            layoutParams.topMargin = (int) (16 * density);
            image.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Makes the image an 80 dp square; at density 3.0 that is 240 px.
        layoutParams.width = layoutParams.height = (int) (80 * density);
        image.setLayoutParams(layoutParams);
        // The top margin goes on the label's parent container, not on the label itself.
        ViewGroup parent = (ViewGroup) edit.getParent();
        if(parent != null && parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            layoutParams1.topMargin = (int) (16 * density);
            parent.setLayoutParams(layoutParams1);
        }
    }

    private void requestEditTextFocus() {
        if(mEditText == null) {
            return;
        }
        // This runs on every onStart, so in rename mode the field is filled with the original name
        // only while it is empty, and typed text is kept; in create mode the name is null and the
        // typed text is kept.
        if(!TextUtils.isEmpty(mCurrentProjectName) && mEditText.length() == 0) {
            mEditText.setText(mCurrentProjectName);
        }
        mEditText.requestFocus();
        // 延迟弹出软键盘
        mEditText.postDelayed(() -> {
            if(mEditText == null || getContext() == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 150);
    }

    // 总高度的倍数
    private int getDialogPeekHeight(int height) {
        return (int) (height * 0.95F);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Exceptions from showing are swallowed unless ImLog.debugThrow() is true, and then -1 is
        // returned instead of a back stack id.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }

        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Same handling as the transaction overload: a failure to show is ignored unless debug
        // throwing is on.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    private void clearCreateSelectedAliIds() {
        FragmentActivity activity = getActivity();
        // Only ProjectManagementListActivity holds selected ids; with any other host nothing is
        // cleared.
        if(activity instanceof ProjectManagementListActivity) {
            ((ProjectManagementListActivity) activity).clearCreateSelectedAliIds();
        }
    }

    @Nullable
    private String getCreateSelectedAliIds() {
        FragmentActivity activity = getActivity();
        if(activity instanceof ProjectManagementListActivity) {
            // Returns null for other hosts, and handleButtonClickCreate then leaves out the
            // autoSelectedAliIds parameter.
            return ((ProjectManagementListActivity) activity).getCreateSelectedAliIds();
        }
        return null;
    }

    @Override
    public void dismiss() {
        // A failure to dismiss is swallowed unless ImLog.debugThrow() is true, so callers such as
        // the async callbacks do not crash.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // commonArgs still reads the fields after dismiss, so tracking after dismiss reports the
        // same id and type.
        if(v.getId() == R.id.id_bottom_dialog_close) {
            dismiss();
            ImUtils.trackClick2101(getPageInfo(), "ProjectManagement_Dialog_Close", commonArgs());
        } else if(v.getId() == R.id.id_bottom_dialog_button) {
            handleButtonClick();
        }
    }

    private void handleButtonClick() {
        // The name is trimmed, so "  ab  " becomes "ab", and input made only of spaces gets the
        // empty-name error.
        String projectName = mEditText.getText().toString().trim();
        if(TextUtils.isEmpty(projectName)) {
            mErrorTipsTv.setVisibility(View.VISIBLE);
            mErrorTipsTv.setText(R.string.project_detail_rename_empty_error);
            return;
        } else if(projectName.length() > MAX_PROJECT_NAME_LENGTH) {
            mErrorTipsTv.setVisibility(View.VISIBLE);
            String getError = getString(R.string.project_detail_rename_too_long_error);
            mErrorTipsTv.setText(getError.replace("{0}", String.valueOf(MAX_PROJECT_NAME_LENGTH)));
            return;
        }
        // An earlier error is hidden once the input passes both checks.
        mErrorTipsTv.setVisibility(View.GONE);
        TrackMap trackMap = commonArgs();

        // 表示 这次的操作 是 创建 还是重命名
        if(mOperateType == 1) {
            handleButtonClickCreate();

        } else if(mOperateType == 2) {
            handleButtonClickRename(projectName, trackMap);

        } else {
            // In release builds an unknown type only adds a tag to the tracking map, and the click
            // is still tracked below.
            trackMap.addMap("UnsupportedOperateType", mOperateType);
            if(ImDebug.debug()) {
                throw new UnsupportedOperationException("Unsupported operate type: " + mOperateType);
            }
        }

        // Tracked for every input that passes the checks, including create, which at this point
        // has only opened the picker.
        ImUtils.trackClick2101(getPageInfo(), "project_item_name_page_continue_click", trackMap);
    }

    private void handleButtonClickCreate() {
        String currentAccountAlid = MemberInterface.getInstance().getCurrentAccountAlid();
        // Create makes no server call here. It opens the user picker for a result with request
        // code 1002, started from the activity.
        Uri.Builder uri = Uri.parse("enalibaba://imSelectUser")
                .buildUpon();
        uri.appendQueryParameter("selfAliId", currentAccountAlid);
        uri.appendQueryParameter("fromScene", "imProjectCreate");
        // Limits the picker to 50 users and turns off tribe selection.
        uri.appendQueryParameter("maxSelectCnt", "50");
        uri.appendQueryParameter("noTribe", "true");
        uri.appendQueryParameter("pageTitle", getString(R.string.project_create_title));
        String selectedAliIds = getCreateSelectedAliIds();
        if(selectedAliIds != null) {
            uri.appendQueryParameter("autoSelectedAliIds", selectedAliIds);
        }
        Router.getInstance().getRouteApi().jumpPageForResult(getActivity(), uri.toString(), null, 1002);
    }

    private void handleButtonClickRename(String projectName, TrackMap trackMap) {
        // The loading dialog is closed in both the success and the error callback.
        UiUtils.showDialogLoading(getActivity());
        // The lambda's Boolean result goes to success, and any thrown exception goes to error.
        Async.on(this, () -> {
            ProjectOperateRequestParam param = ProjectOperateRequestParam.buildRename(mProjectId, projectName);
            return BizProjectManagement.getInstance().renameProject(param);

        }).success(aBoolean -> {
            UiUtils.dismissDialogLoading(getActivity());
            // A null result counts as a failure, the same as false.
            if(aBoolean != null && aBoolean) {
                ToastUtil.showToastLong(getActivity(), R.string.common_success);
                notifyOperateSuccess(mProjectId, projectName);
            } else {
                ToastUtil.showToastLong(getActivity(), R.string.common_failed_retry);
                ImUtils.monitorUT("RenameProjectError", trackMap.addMap("error", "resultFalse"));
            }
            // The sheet closes after any returned result. In the error path it stays open so the
            // user can change the name.
            dismiss();

        }).error(throwable -> {
            UiUtils.dismissDialogLoading(getActivity());
            boolean handled = false;
            if(throwable instanceof MtopException) {
                MtopException e = (MtopException) throwable;
                trackMap.addMap("errorCode", e.getErrorCode())
                        .addMap("errorMsg", e.getErrorMsg());
                // Only the error message invalidProjectNameError is shown inline under the input.
                // Every other failure shows a retry toast.
                if("invalidProjectNameError".equals(e.getErrorMsg())) {
                    handled = true;
                }
            }
            if(handled) {
                mErrorTipsTv.setVisibility(View.VISIBLE);
                mErrorTipsTv.setText(R.string.project_operate_input_name_error);
            } else {
                ToastUtil.showToastLong(getActivity(), R.string.common_failed_retry);
            }
            // Adds the error details to the map taken at click time, which already holds errorCode
            // and errorMsg for MTOP errors.
            ImUtils.monitorUT("RenameProjectError", trackMap.addMap("error", throwable.getMessage()));

        }).fireNetworkAsync();
    }

    // 创建项目
    public void asyncCreateProject(String projectId, String projectName, TrackFrom from) {
        // Reads the input's current text at call time, so the view must still exist. The name the
        // user submitted is sent along with the given project id and name.
        String newProjectName = mEditText.getText().toString().trim();
        TrackMap trackMap = commonArgs()
                .addMap(from)
                .addMap("createName", newProjectName);
        UiUtils.showDialogLoading(getActivity());
        // Unlike rename, this work is bound to the activity, so each callback first returns early
        // if the activity is gone or finishing.
        Async.on(getActivity(), () -> {
            ProjectOperateRequestParam param = ProjectOperateRequestParam.buildCreate(newProjectName, projectId, projectName);
            return BizProjectManagement.getInstance().createProject(param);

        }).success(newId -> {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            UiUtils.dismissDialogLoading(getActivity());
            // Only a non-empty new id counts as success. On failure the sheet stays open so the
            // user can retry.
            if(!TextUtils.isEmpty(newId)) {
                dismiss();
                ToastUtil.showToastLong(getActivity(), R.string.common_success);
                notifyOperateSuccess(newId, newProjectName);
            } else {
                ToastUtil.showToastLong(getActivity(), R.string.common_failed_retry);
                ImUtils.monitorUT("CreateProjectError", trackMap.addMap("error", "resultIdEmpty"));
            }

        }).error(throwable -> {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            UiUtils.dismissDialogLoading(getActivity());
            boolean handled = false;
            if(throwable instanceof MtopException) {
                MtopException e = (MtopException) throwable;
                trackMap.addMap("errorCode", e.getErrorCode())
                        .addMap("errorMsg", e.getErrorMsg());
                if("invalidProjectNameError".equals(e.getErrorMsg())) {
                    handled = true;
                }
            }
            if(handled) {
                mErrorTipsTv.setVisibility(View.VISIBLE);
                mErrorTipsTv.setText(R.string.project_operate_input_name_error);
            } else {
                ToastUtil.showToastLong(getActivity(), R.string.common_failed_retry);
            }
            ImUtils.monitorUT("CreateProjectError", trackMap.addMap("error", throwable.getMessage()));

        }).fireNetworkAsync();
    }

    /**
     * Listeners on the parent fragment manager with this request key receive the Bundle. The type
     * tells create from rename, and for create the id is the new project's id.
     */
    private void notifyOperateSuccess(String projectId, String projectName) {
        Bundle params = new Bundle();
        // 操作类型是创建还是重命名
        params.putInt(RESULT_KEY_OPERATE_TYPE, mOperateType);
        // 操作的项目
        params.putString(RESULT_KEY_PROJECT_ID, projectId);
        params.putString(RESULT_KEY_PROJECT_NAME, projectName);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_PROJECT_OPERATE, params);
    }

    @NonNull
    private PageTrackInfo getPageInfo() {
        return mPageInfo;
    }

    /**
     * Lets callers read the mode this instance was created with: 1 for create, 2 for rename, or 0
     * without arguments.
     */
    public int getOperateType() {
        return mOperateType;
    }
}
