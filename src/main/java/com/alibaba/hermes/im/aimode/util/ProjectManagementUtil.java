/*
 * Gathers helpers for the project-management screens: static text and data helpers (chat-token
 * filling, date and cost formatting, display names, detail-tab checks), confirmation dialogs that
 * run remove or delete requests in the background and report through ImResult, a one-time archive
 * tip and a feature check for moving users. A lazily created singleton owns the bottom sheet used
 * to create or rename a project and keeps a reference to the latest one, so callers can look it up
 * by operation type. Results from that sheet come back through the activity's FragmentManager
 * result listener and are wrapped in an OperateCallbackResult for the caller's OperateListener.
 * The only static mutable state is the cached archive-tip flag.
 */
package com.alibaba.hermes.im.aimode.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.AlertDialog;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.aimode.biz.impl.BizProjectManagement;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgress;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetailProgressContent;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListGroup;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateRequestParam;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateResult;
import com.alibaba.hermes.im.aimode.ui.ProjectManagementBottomFragment;
import com.alibaba.hermes.im.aimode.ui.ProjectSeeArchiveTipsPop;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mixes static helpers with a per-process singleton; only the bottom-sheet methods need
 * getInstance(), everything else is called statically.
 */
public class ProjectManagementUtil {

    public static final int STATUS_DELETED = -1;// 已删除

    public static final int PROJECT_STATUS_NORMAL = 1; //正常状态
    public static final int PROJECT_STATUS_ARCHIVE = 4; //归档状态

    public static final int PROJECT_TYPE_DEFAULT = 17; //项目默认类型

    /**
     * Only OPERATE_TYPE_CREATE is tested in this class: any other value passed to
     * showProjectManagementBottomFragment takes the rename path.
     */
    public static final int OPERATE_TYPE_CREATE = 1;// 新建project
    public static final int OPERATE_TYPE_RENAME = 2;// 重命名project
    public static final int OPERATE_TYPE_DELETE_PROJECT = 3;// 删除project
    public static final int OPERATE_TYPE_ADD_SUPPLIER = 4;// 添加供应商
    public static final int OPERATE_TYPE_DEL_SUPPLIER = 5;// 删除供应商

    /**
     * Bundle argument keys; since they are public string constants, changing a value breaks any
     * code that still reads the old text.
     */
    public static final String KEY_ARGS_OPERATE_TYPE = "args_operate_type";

    public static final String KEY_RESULT_PROJECT_DELETED = "result_project_deleted";

    public static final String KEY_ARGS_PROJECT_NAME = "args_projectName";
    public static final String KEY_ARGS_PROJECT_NAME_SUFFIX = "args_projectNameSuffix";

    public static final String KEY_ARGS_PROJECT_ID = "args_projectId";
    public static final String KEY_ARGS_PROJECT_TYPE = "args_projectType";
    public static final String KEY_ARGS_PROJECT_STATUS = "args_project_status";
    public static final String KEY_ARGS_TYPE_ARCHIVE = "showArchive";

    /**
     * 打开选择用户界面
     */
    public static final int REQUEST_CODE_SELECT_USER_ADD = 1001; // 用户勾选
    /**
     * The four request codes (1001 to 1004) are distinct, so one onActivityResult can tell the
     * flows apart; keep new codes distinct too.
     */
    public static final int REQUEST_CODE_SELECT_USER_CREATE = 1002; // 用户勾选

    /**
     * 跳转到详情页
     */
    public static final int REQUEST_CODE_PROJECT_DETAIL = 1003;

    /**
     * 选择项目移动用户
     */
    public static final int REQUEST_CODE_MOVE_USER = 1004;

    /**
     * Instance state of the singleton: the most recently created bottom sheet, replaced on each
     * create or rename and never cleared here, so it may point to a sheet that is already
     * dismissed.
     */
    private ProjectManagementBottomFragment mProjectManagementBottomFragment;
    /**
     * 归档提示是否已展示的缓存变量
     */
    private static Boolean sHasShowProjectSeeArchiveTips;


    /**
     * Returns a JSON array of chat tokens aligned by index with targetAliIdsJson: each slot keeps
     * the given token if ImUtils.hasChatToken accepts it, otherwise it is looked up from the
     * current account's conversation with that target. Example: targets ["a","b"] with tokens
     * ["t1"] yields slot 1 as "" first, then the token from b's conversation if one exists. The
     * output always has as many entries as the target array.
     */
    public static String fillEmptyChatTokens(String targetAliIdsJson, String chatTokensJson) {
        try {
            JSONArray targetAliIds = new JSONArray(targetAliIdsJson);
            // A null or empty token string is treated as an empty array, so every target then
            // falls through to the conversation lookup.
            JSONArray chatTokens = TextUtils.isEmpty(chatTokensJson) ?
                    new JSONArray() : new JSONArray(chatTokensJson);
            JSONArray waitingAliIds = new JSONArray();
            final String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            // Looked up once before the loop, so every target is resolved against the account that
            // is current at call time.
            final ImConversationService imConversationService = ImEngine.withAliId(currentAliId).getImConversationService();
            for (int i = 0;i < targetAliIds.length(); ++i) {
                String aliId = targetAliIds.optString(i, "");
                // The token array may be shorter than the target array; missing positions start as
                // "" rather than throwing.
                String chatToken = (i < chatTokens.length()) ? chatTokens.optString(i, "") : "";
                if (!ImUtils.hasChatToken(chatToken)) {
                    ImConversation conversation = imConversationService.findConversationByTargetAliId(aliId, null);
                    // When no conversation is found the slot keeps whatever token it had, even an
                    // empty or rejected one, so the position is never dropped.
                    if (conversation != null) {
                        String s = ChatTokenUtils.getChatTokenByConversation(conversation);
                        chatToken = s == null ? "" : s;
                    }
                }
                waitingAliIds.put(chatToken);
            }
            return waitingAliIds.toString();
        } catch (Exception e) {
            // In debug builds a parse failure crashes loudly; in release the caller gets its own
            // token JSON back unchanged, possibly null.
            if (ImDebug.debug()) {
                throw new RuntimeException(e);
            }
            return chatTokensJson;
        }
    }

    /**
     * Day/month/year with the US locale so digits and separators do not vary by device language;
     * the time zone is the device default.
     */
    private static final SimpleDateFormat DATE_FORMAT_LIST = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    public static String formatListDate(long millis) {
        // Zero or negative timestamps are treated as "no date" and shown as an empty string, e.g.
        // formatListDate(0) returns "".
        if (millis <= 0L) return "";
        try {
            return DATE_FORMAT_LIST.format(new Date(millis));
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    public static Set<String> getContactedTargetAliIds(List<ProjectDetail> projectDetails) {
        // Always returns a new mutable set, never null, so callers can iterate or add without
        // checks.
        Set<String> contactedTargetAliIds = new HashSet<>();
        if (projectDetails == null || projectDetails.isEmpty()) return contactedTargetAliIds;
        for (ProjectDetail detail : projectDetails) {
            // The set collapses duplicates, so several details for the same target give one entry.
            contactedTargetAliIds.add(detail.targetId);
        }
        return contactedTargetAliIds;
    }

    /**
     * Combines the group's name with the suffix stored inside its extInfo JSON; a null group gives
     * "".
     */
    public static String getDisplayProjectName(ProjectListGroup group) {
        if (group == null) {
            return "";
        }
        return getDisplayProjectName(group.projectName, parseNameSuffixFromExtInfo(group.extInfo));
    }

    public static String getDisplayProjectName(String projectName, String projectNameSuffix) {
        // Demo1
        // Demo2 (depart1/depart2)
        if (projectName == null) {
            // A null name becomes "", so a null name with suffix "x" yields " (x)" with a leading
            // space.
            projectName = "";
        }
        // Both null and "" suffixes leave the name unchanged.
        if (!TextUtils.isEmpty(projectNameSuffix)) {
            projectName += " (" + projectNameSuffix + ")";
        }
        return projectName;
    }

    @Nullable
    public static String parseNameSuffixFromExtInfo(String extInfo) {
        // The substring check skips JSON parsing for extInfo that cannot contain the key; it is
        // only a fast filter, the has() check below decides.
        if (!TextUtils.isEmpty(extInfo) && extInfo.contains("nameSuffix")) {
            try {
                JSONObject jsonObject = new JSONObject(extInfo);
                if (jsonObject.has("nameSuffix")) {
                    return jsonObject.optString("nameSuffix");
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Null covers three cases alike: empty extInfo, no nameSuffix key, or JSON that fails to
        // parse.
        return null;
    }

    /**
     * Tab_orders 是否有数据
     */
    public static boolean hasDetailTabBulkOrderItem(ProjectDetailProgress progress) {
        // True only when the orders list exists and holds at least one entry.
        if (progress == null) return false;
        return progress.orders != null && !progress.orders.isEmpty();
    }

    /**
     * Tab_samples 是否有数据
     */
    public static boolean hasDetailTabSampleOrderItem(ProjectDetailProgress progress) {
        // Same rule as the orders tab, applied to sampleOrders.
        if (progress == null) return false;
        return progress.sampleOrders != null && !progress.sampleOrders.isEmpty();
    }

    /**
     * Tab_quote 是否有数据
     */
    public static boolean hasDetailTabQuotedItem(ProjectDetailProgress progress) {
        // Only the first content entry is examined; later entries never affect whether the quote
        // tab is shown.
        if (progress == null) return false;
        if (progress.content == null || progress.content.isEmpty()) return false;
        // The first entry itself may be null, which is treated as no quote data.
        ProjectDetailProgressContent quote = progress.content.get(0);
        if (quote == null) return false;

        if (quote.quote_details != null && quote.quote_details.size() > 0) {
            ProjectDetailProgressContent.QuoteDetail detail = quote.quote_details.get(0);
            if (detail != null && detail.productPrice != null &&
                    "Y".equals(detail.productPrice.hasProductPrice)) {
                // 首个报价有产品价格, 就在tab中显示
                return true;
            }
        }
        // Without a priced first detail, any attached price file still makes the tab show.
        if (quote.price_file != null && quote.price_file.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Private so the holder below is the only way to get an instance.
     */
    private ProjectManagementUtil() {}

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and the JVM's
     * class initialisation makes that creation happen once.
     */
    public static class SingletonHolder {
        private static final ProjectManagementUtil INSTANCE = new ProjectManagementUtil();

        private SingletonHolder() {}
    }

    public static ProjectManagementUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Create needs no project id or name, so both are passed as null.
     */
    public void showCreateBottomFragment(ParentBaseActivity activity, @Nullable TrackFrom from, @Nullable OperateListener listener) {
        showProjectManagementBottomFragment(activity, OPERATE_TYPE_CREATE, null, null, from, listener);
    }

    public void showRenameBottomFragment(ParentBaseActivity activity, String projectId, String projectName, @Nullable TrackFrom from, @Nullable OperateListener listener) {
        showProjectManagementBottomFragment(activity, OPERATE_TYPE_RENAME, projectId, projectName, from, listener);
    }

    /**
     * Registers the result listener before showing the sheet so a result posted by the sheet is
     * delivered to the listener passed in this call.
     */
    private void showProjectManagementBottomFragment(ParentBaseActivity activity, int operateType, @Nullable String projectId, @Nullable String projectName, @Nullable TrackFrom from, @Nullable OperateListener listener) {
        // A null activity is reported as a monitoring event with the project id and operation type
        // instead of crashing, and nothing is shown.
        if (activity == null) {
            ImUtils.monitorUT("ShowProjectManagementBottomFragmentError", new TrackMap("projectId", projectId)
                    .addMap("operateType", operateType)
            );
            return;
        }
        if (listener != null) {
            // The listener is tied to the activity's lifecycle and keyed by
            // "request_key_project_operate"; registering again with the same key replaces the
            // earlier listener, so only the latest caller is notified.
            activity.getSupportFragmentManager().setFragmentResultListener("request_key_project_operate", activity, (requestKey, bundle) -> {
                int resultOperateType = bundle.getInt("result_operate_type");
                String resultProjectId = bundle.getString("result_project_id");
                String resultProjectName = bundle.getString("result_project_name");
                // The original TrackFrom is carried into the callback result, so the caller learns
                // where the operation started.
                listener.onOperateSuccess(OperateCallbackResult.build(resultOperateType, resultProjectId, resultProjectName, from));
            });
        }
        // Both builders dismiss any previous sheet held by this singleton first, so showing a new
        // one does not stack on an old one.
        ProjectManagementBottomFragment fragment = operateType == OPERATE_TYPE_CREATE ?
                newCreateBottomFragment(activity.getPageInfo().getPageName()) :
                newRenameBottomFragment(projectId, projectName, activity.getPageInfo().getPageName());
        // The fixed tag means lookups through the FragmentManager by tag find the sheet shown most
        // recently.
        fragment.show(activity.getSupportFragmentManager(), "ProjectManagementBottomFragment");
    }

    @NonNull
    private ProjectManagementBottomFragment newCreateBottomFragment(String pageName) {
        // Dismisses the old sheet before replacing the reference; without this it would stay on
        // screen with no handle left to close it.
        if (mProjectManagementBottomFragment != null) {
            mProjectManagementBottomFragment.dismiss();
        }
        mProjectManagementBottomFragment = ProjectManagementBottomFragment.newInstanceCreate(pageName);
        return mProjectManagementBottomFragment;
    }

    @NonNull
    private ProjectManagementBottomFragment newRenameBottomFragment(String projectId, String projectName, String pageName) {
        if (mProjectManagementBottomFragment != null) {
            mProjectManagementBottomFragment.dismiss();
        }
        mProjectManagementBottomFragment = ProjectManagementBottomFragment.newInstanceRename(projectId, projectName, pageName);
        return mProjectManagementBottomFragment;
    }

    /**
     * Lets callers reach the live sheet for a given operation; a held sheet of the other type
     * gives null, e.g. asking for OPERATE_TYPE_RENAME while a create sheet is held.
     */
    @Nullable
    public ProjectManagementBottomFragment getProjectManagementBottomFragment(int operateType) {
        if (mProjectManagementBottomFragment != null &&
                mProjectManagementBottomFragment.getOperateType() == operateType) {
            return mProjectManagementBottomFragment;
        }
        return null;
    }

    /**
     * 格式化 order cost
     * 小数超过两位时，去掉末尾多余的0，最少保留两位小数
     * 其他情况文案和接口返回的不变
     *
     */
    public static String trimOrderCostTrailingZeros(String costText) {
        // Null becomes "" but an empty string is returned as is, so the result is never null.
        if (costText == null) return "";
        if (TextUtils.isEmpty(costText)) return costText;
        try {
            int dotIndex = costText.indexOf('.');
            if (dotIndex < 0) {
                // no decimal point
                return costText;
            }
            // 如果只有一位或者两位小数，直接返回原值，不进行处理
            if (costText.length() - dotIndex - 1 <= 2) {
                return costText;
            }
            int end = costText.length();
            // operate scale, keep two
            while (end > dotIndex + 3 && costText.charAt(end - 1) == '0') end--;
            return costText.substring(0, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return costText;
    }

    /**
     * Outside debug builds this always returns an empty list, so callers can use it
     * unconditionally.
     */
    public static List<String> mockImageUrlsForDebug(int maxCount) {
        if (!ImDebug.debug()) {
            return new ArrayList<>();
        }
        String[] images = new String[]{
                "https://sc04.alicdn.com/kf/H724bd8e33a1348fd8ee94f5f83fa2c50e.jpg_220x220.jpg",
                "https://s.alicdn.com/@sc04/kf/H2d6d2872dc2b45e9a540da4d7a2408ecY.jpg_300x300q90.jpg",
                "https://s.alicdn.com/@sc04/kf/H4ba14db841394223b0cb59af65773a7fc.jpg_240x240q90.jpg",
                "https://s.alicdn.com/@sc04/kf/H028b04c9bc1744c19256446328f785c7w.jpg_240x240q90.jpg",
                "https://s.alicdn.com/@sc04/kf/He99e17ece79e48d093a46953b76762a9j.jpg_240x240q90.jpg",
                "https://s.alicdn.com/@sc04/kf/H93ae9f5e089f4e31934d12b60a90f6ccc.png_480x480.jpg"
        };
        List<String> imageList = new ArrayList<>();
        // Picks a random length from 1 to 6 and takes the images in order from the start of the
        // array, so the first image is always included.
        int count = new Random().nextInt(6) + 1;
        for (int i = 0; i < count; i++) {
            imageList.add(images[i % 6]);
        }
        return imageList;
    }

    /**
     * 展示删除项目confirm弹窗
     *  @param supplierId 传入有值：表示移除供应商supplierId与项目projectId的关联关系；否则表示 删除项目projectId
     *  @param lastSupplier 移除成功后，该项目下是否已经没有其他供应商了；为true时移除成功后再删除项目
     *  @param result 删除/移除的执行结果
     */
    public static void showConfirmDialog(ParentBaseActivity context, String projectId, @Nullable String supplierId,
                                         boolean lastSupplier, ImResult<ProjectOperateResult> result) {
        // One result object per dialog; the background job sets its flags and the callbacks pass
        // it to the caller, so a second tap on confirm reuses and overwrites it.
        ProjectOperateResult resultInput = new ProjectOperateResult();
        // A null or empty supplierId means deleting the project; any other value means unlinking
        // that supplier.
        boolean removeSupplier = !TextUtils.isEmpty(supplierId);
        TrackMap trackMap = new TrackMap("projectId", projectId)
                .addMap("confirmType", removeSupplier ? "removeSupplier" : "delete")
                .addMap("lastSupplier", lastSupplier);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_project_delete_confirm_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        // Clears the window background so the inflated layout's own shape and corners show instead
        // of the default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tvTitle = dialogView.findViewById(R.id.id_confirm_dialog_title);
        int title;
        // Three texts: removing the last supplier, removing one of several, or deleting the
        // project; the same branching picks the body text below.
        if (removeSupplier) {
            if (lastSupplier) {
                title = R.string.project_detail_remove_all_from_project_title;
            } else {
                title = R.string.project_detail_remove_from_project_title;
            }
        } else {
            title = R.string.project_detail_delete_project_title;
        }
        tvTitle.setText(title);

        TextView tvContent = dialogView.findViewById(R.id.id_confirm_dialog_content);
        int content;
        if (removeSupplier) {
            if (lastSupplier) {
                content = R.string.project_detail_remove_all_from_project_content;
            } else {
                content = R.string.project_detail_remove_from_project_content;
            }
        } else {
            content = R.string.project_detail_delete_project_content;
        }
        tvContent.setText(content);
        dialogView.findViewById(R.id.id_confirm_dialog_close).setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(context.getPageInfo(), "ProjectConfirmDialogClose", trackMap);
        });
        TextView tvConfirm = dialogView.findViewById(R.id.id_confirm_dialog_yes);
        // The confirm label has only two forms; removing the last supplier uses the same wording
        // as removing one.
        tvConfirm.setText(removeSupplier ? R.string.project_detail_remove_from_project_ok :
                R.string.project_detail_delete_project_ok);
        tvConfirm.setOnClickListener(v -> {
            // Shows a loading dialog that the success and error callbacks both dismiss.
            UiUtils.showDialogLoading(context);
            // The requests run off the main thread and are bound to this activity through
            // Async.on.
            Async.on(context, () -> {
                if (removeSupplier) {
                    // 移除
                    ProjectOperateRequestParam param = ProjectOperateRequestParam.buildRemoveSupplier(projectId, supplierId);
                    resultInput.removeSuccess = BizProjectManagement.getInstance().addOrRemoveSupplier(param);
                    // Deletion is attempted only after a successful removal of the last supplier;
                    // a failed removal returns false and leaves deleteSuccess unset.
                    if (resultInput.removeSuccess && lastSupplier) {
                        // 移除操作成功后，该项目下已经没有供应商了，则执行删除
                        param = ProjectOperateRequestParam.buildDelete(projectId);
                        resultInput.deleteSuccess = BizProjectManagement.getInstance().deleteProject(param);
                        return resultInput.deleteSuccess;
                    }
                    return resultInput.removeSuccess;
                } else {
                    // 删除
                    ProjectOperateRequestParam param = ProjectOperateRequestParam.buildDelete(projectId);
                    resultInput.deleteSuccess = BizProjectManagement.getInstance().deleteProject(param);
                    return resultInput.deleteSuccess;
                }
            }).success(success -> {
                // 执行完成，resultInput返回
                UiUtils.dismissDialogLoading(context);
                // Any exception from dismissing is swallowed so the result callback below still
                // runs.
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                }
                if (result != null) {
                    result.onResult(resultInput, null);
                }
            }).error(e -> {
                // 执行异常，resultInput和异常一起返回
                UiUtils.dismissDialogLoading(context);
                if (result != null) {
                    result.onResult(resultInput, e);
                }
            }).complete(() -> {
                // Runs after either outcome, once the job has set the success flags.
                ImUtils.trackClick2101(context.getPageInfo(), "ProjectConfirmDialogOk", trackMap
                        .addMap("removeSuccess", resultInput.removeSuccess)
                        .addMap("deleteSuccess", resultInput.deleteSuccess));
            }).fireNetworkAsync();
        });
        dialogView.findViewById(R.id.id_confirm_dialog_no).setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(context.getPageInfo(), "ProjectConfirmDialogNo", trackMap);
        });
        dialog.show();
        ImUtils.trackClick2101(context.getPageInfo(), "ProjectConfirmDialogShow", trackMap);
    }

    /**
     * Treats the batch as removing everyone when the selection reaches the limit: 3 selected with
     * a limit of 3 gives removeAll true, 2 of 3 gives false.
     */
    public static void showBatchRemoveConfirmDialog(ParentBaseActivity context, String projectId, List<String> supplierIds,
                                                    int maxProjectCount, ImResult<ProjectOperateResult> result) {
        boolean removeAll = supplierIds.size() >= maxProjectCount;
        showBatchRemoveConfirmDialog(context, projectId, supplierIds, removeAll, result);
    }

    private static void showBatchRemoveConfirmDialog(ParentBaseActivity context, String projectId, List<String> supplierIds,
                                                     boolean removeAll, ImResult<ProjectOperateResult> result) {
        // Same flow as showConfirmDialog, but all selected suppliers go in one remove request, and
        // removeAll decides whether the project is deleted afterwards.
        ProjectOperateResult resultInput = new ProjectOperateResult();
        TrackMap trackMap = new TrackMap("projectId", projectId)
                .addMap("confirmType", "batchRemoveSupplier")
                .addMap("removeAll", removeAll)
                .addMap("selectedCount", supplierIds.size());
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_project_delete_confirm_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tvTitle = dialogView.findViewById(R.id.id_confirm_dialog_title);
        // The wording depends only on removeAll; there is no plain project-delete variant here.
        tvTitle.setText(removeAll ? R.string.project_detail_remove_all_from_project_title
                : R.string.project_detail_remove_from_project_title);

        TextView tvContent = dialogView.findViewById(R.id.id_confirm_dialog_content);
        tvContent.setText(removeAll ? R.string.project_detail_remove_all_from_project_content
                : R.string.project_detail_remove_from_project_content);
        dialogView.findViewById(R.id.id_confirm_dialog_close).setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(context.getPageInfo(), "ProjectBatchRemoveDialogClose", trackMap);
        });
        TextView tvConfirm = dialogView.findViewById(R.id.id_confirm_dialog_yes);
        tvConfirm.setText(R.string.project_detail_remove_from_project_ok);
        tvConfirm.setOnClickListener(v -> {
            UiUtils.showDialogLoading(context);
            Async.on(context, () -> {
                // 移除
                ProjectOperateRequestParam param = ProjectOperateRequestParam.buildRemoveSuppliers(projectId, supplierIds);
                resultInput.removeSuccess = BizProjectManagement.getInstance().addOrRemoveSupplier(param);
                // As in the single case, deletion follows only a successful removal when every
                // supplier was selected.
                if (resultInput.removeSuccess && removeAll) {
                    // 移除操作成功后，该项目下已经没有供应商了，则执行删除
                    param = ProjectOperateRequestParam.buildDelete(projectId);
                    resultInput.deleteSuccess = BizProjectManagement.getInstance().deleteProject(param);
                    return resultInput.deleteSuccess;
                }
                return resultInput.removeSuccess;
            }).success(success -> {
                // 执行完成，resultInput返回
                UiUtils.dismissDialogLoading(context);
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                }
                if (result != null) {
                    result.onResult(resultInput, null);
                }
            }).error(e -> {
                // 执行异常，resultInput和异常一起返回
                UiUtils.dismissDialogLoading(context);
                if (result != null) {
                    result.onResult(resultInput, e);
                }
            }).fireNetworkAsync();
            // Fired right after the job is scheduled, before it finishes, so this event carries no
            // success flags, unlike the single-supplier dialog's complete step.
            ImUtils.trackClick2101(context.getPageInfo(), "ProjectBatchRemoveDialogOk", trackMap);
        });
        dialogView.findViewById(R.id.id_confirm_dialog_no).setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(context.getPageInfo(), "ProjectBatchRemoveDialogNo", trackMap);
        });
        dialog.show();
        ImUtils.trackClick2101(context.getPageInfo(), "ProjectBatchRemoveDialogShow", trackMap);
    }

    /**
     * @param projectId 项目id
     * @param moveToAll 决定弹窗标题
     * @param confirmRun 确认后的处理
     */
    public static void showMoveToAllDeleteConfirmDialog(Activity context, String projectId,
                                                        boolean moveToAll, PageTrackInfo pageInfo,
                                                        Runnable confirmRun) {
        // A null activity shows nothing, and confirmRun is never called.
        if (context == null) {
            return;
        }

        // The dialog makes no request itself; confirming only closes it and hands control to
        // confirmRun.
        TrackMap trackMap = new TrackMap("projectId", projectId)
                .addMap("confirmType", "moveToAllSupplier");
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_project_delete_confirm_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tvTitle = dialogView.findViewById(R.id.id_confirm_dialog_title);
        // Only the title depends on moveToAll; the body text is the same in both cases.
        final int title = (moveToAll) ?
                (R.string.project_move_all_supplier_title) :
                (R.string.project_detail_remove_all_from_project_title);
        tvTitle.setText(title);
        TextView tvContent = dialogView.findViewById(R.id.id_confirm_dialog_content);
        final int content = R.string.project_detail_remove_all_from_project_content;
        tvContent.setText(content);
        dialogView.findViewById(R.id.id_confirm_dialog_close).setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(pageInfo, "ProjectMoveAllConfirmDialogClose", trackMap);
        });
        TextView tvConfirm = dialogView.findViewById(R.id.id_confirm_dialog_yes);
        tvConfirm.setText(R.string.project_move_supplier_ok);
        tvConfirm.setOnClickListener(v -> {
            // Dismissed before confirmRun runs, so work started there does not compete with this
            // dialog.
            dialog.dismiss();
            if (confirmRun != null) {
                confirmRun.run();
            }
            ImUtils.trackClick2101(pageInfo, "project_move_alert_yes_click", trackMap);
        });
        TextView tvCancel = dialogView.findViewById(R.id.id_confirm_dialog_no);
        tvCancel.setText(R.string.project_move_supplier_cancel);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            ImUtils.trackClick2101(pageInfo, "project_move_alert_no_click", trackMap);
        });
        dialog.show();
        // Tracked as an exposure, using the pageInfo passed in rather than the activity's own page
        // info.
        ImUtils.trackExposure(pageInfo, "project_move_alert_expose", trackMap);
    }

    /**
     * Shows the archive tip under seeArchiveView at most once across app launches, using the
     * stored preference plus the in-memory flag.
     */
    public static void showProjectSeeArchiveTipsPop(Activity context, View seeArchiveView) {
        if (context == null || seeArchiveView == null) {
            return;
        }

        //判断只展示一次
        if (sHasShowProjectSeeArchiveTips == null) {
            // The preference is read only on the first call in a process; later calls use the
            // cached value.
            sHasShowProjectSeeArchiveTips = AppCacheSharedPreferences.getCacheBoolean(context, "projectManagementSeeArchiveTips", false);
        }

        if (sHasShowProjectSeeArchiveTips) {
            return;
        }

        ProjectSeeArchiveTipsPop pop = new ProjectSeeArchiveTipsPop(context);
        pop.showAsDropDown(seeArchiveView);
        // The flag is set in memory and in the preference right after showing, so later calls,
        // including those after a restart, return early.
        sHasShowProjectSeeArchiveTips = true;
        AppCacheSharedPreferences.putCacheBoolean(context, "projectManagementSeeArchiveTips", true);
    }

    /**
     * In debug builds a non-null debug bucket decides alone, "test" turning the feature on and any
     * other value off; otherwise the AB bucket decides.
     */
    public static boolean supportMoveUser() {
        if (ImDebug.debug()) {
            String bucket = ImDebugUtils.getDebugBucket("im_project_move_suppliers_android_debug");
            if (bucket != null) {
                return "test".equals(bucket);
            }
        }
        String bucket = ABTestInterface.getDp().getBucket("im_project_move_suppliers_android");
        // A missing or empty bucket counts as enabled, so the feature is on unless a bucket other
        // than "test" is assigned, e.g. "control" gives false.
        return "test".equals(bucket) || TextUtils.isEmpty(bucket);
    }
}
