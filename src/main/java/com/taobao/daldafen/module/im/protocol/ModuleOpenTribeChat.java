/*
 * Opens a tribe chat for the foreground account when a protocol call supplies tribe_id. Ordinary
 * tribes open at once. When is_workgroup_tribe is "true", the tribe is mapped to a work-group ID,
 * that group's member rows are read from the local resource store, and the chat opens only if the
 * current employee is among them. Refusals show a centered toast, and only openChat marks the
 * result successful.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.controller.EProflieController;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleOpenTribeChat implements ProtocolProcessor {
    /**
     * This message is resolved when the processor is constructed, so the application context must
     * already be set up before an instance is created.
     */
    private final String notAllowedMessage = AppContext.getInstance()
            .getContext().getString(R.string.module_open_sorry_you_are_not_allowed_to);
    private AccountManager accountManager = AccountManager.getInstance();
    EProflieController profileController = new EProflieController();
    private ResourceManager resourceManager = ResourceManager.getInstance();

    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();

    static {
        ReportUtil.by(-274361010);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();

        String tribeId = params.args.get("tribe_id");
        String isWorkgroupTribe = params.args.get("is_workgroup_tribe");

        // An empty or null tribe_id skips everything and returns only an error message, with no
        // toast.
        if (!StringUtils.isEmpty(tribeId)) {
            // Only the exact lowercase string "true" turns on the membership check; "TRUE" or "1"
            // take the direct-open path.
            if ("true".equals(isWorkgroupTribe)) {
                // Long.valueOf throws NumberFormatException for a non-numeric tribe_id. Only this
                // path parses the ID, because the direct path passes it on as a string.
                long tribeGroupId = profileController.queryTribeGroupId(
                        accountManager.getForeAccountUserId(), Long.valueOf(tribeId));
                // A mapped group ID of 0 means no work group was found, so the user is refused
                // before any member lookup.
                if (tribeGroupId == 0) {
                    result.setErrorMsg(notAllowedMessage);
                    ToastUtils.showInCenterShort(AppContext.getInstance().getContext(), notAllowedMessage);
                    return result;
                }
                Employee employee = mEmployeeManager.getEmployee(accountManager.getForeAccountLongNick());
                boolean containsTribe = false;
                if (employee != null) {
                    JSONObject jsonObjectAllTribeEmployees = resourceManager.queryDataByNameSpaceWithCheck(accountManager.getForeAccountUserId(),
                            "incbook_group_members", "group_id = ?", new String[]{String.valueOf(tribeGroupId)}, null, null);
                    if (jsonObjectAllTribeEmployees != null) {
                        JSONArray jsonArray = jsonObjectAllTribeEmployees.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // IDs are compared as decimal strings. A row without member_id
                                // reads as 0 through optLong, so it matches only an employee whose
                                // ID is also 0.
                                if (jsonObject != null
                                        && String.valueOf(employee.getEmployeeId()).equals(String.valueOf(jsonObject.optLong("member_id")))) {
                                    containsTribe = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // If the employee is null, the query returns nothing, or no row matches, the user
                // sees only the toast, and the result carries no error message.
                if (containsTribe) {
                    openChat(tribeId, result);
                } else {
                    ToastUtils.showInCenterShort(AppContext.getInstance().getContext(), notAllowedMessage);
                }
            } else {
                openChat(tribeId, result);
            }
        } else {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_tribeid_is_empty));
        }

        return result;
    }

    /**
     * Starts the chat from the application context with the foreground account's long nick. It
     * then marks the shared result successful.
     */
    private void openChat(String tribeId, BizResult<Void> result) {
        ChatActivity.start(AppContext.getInstance().getContext(),
                accountManager.getForeAccountLongNick(), tribeId, YWConversationType.Tribe);
        result.setSuccess(true);
    }

}
