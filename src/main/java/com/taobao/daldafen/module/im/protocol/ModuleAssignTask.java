/*
 * Handles an assign-task protocol call. It checks the groupId and ticketId arguments, then opens
 * the work-group member list for a result, tagged with the caller's request ID so the reply can be
 * matched. Bad input returns a failed result with a localized message and opens nothing.
 */
package com.taobao.daldafen.module.im.protocol;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.ui.enterprise.WorkGroupMemberListActivity;

public class ModuleAssignTask implements ProtocolProcessor {
    static {
        ReportUtil.by(101696386);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String groupId = params.args.get("groupId");
        String ticketId = params.args.get("ticketId");
        // Both IDs must be present and made only of digits. "42" passes, while "", "-3" or "4a"
        // fail before Long.valueOf can meet a sign or a letter.
        if (TextUtils.isEmpty(groupId) || !TextUtils.isDigitsOnly(groupId) ||
                TextUtils.isEmpty(ticketId) || !TextUtils.isDigitsOnly(ticketId)) {
            result.setSuccess(false);
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_assign_illegal_parameters));
            return result;
        }
        WorkGroupMemberListActivity.startForResult(
                params.metaData.activity,
                params.metaData.fragment,
                Long.valueOf(groupId),
                Long.valueOf(ticketId),
                params.metaData.requestId);
        // Success means only that the member list was started; the chosen member comes back later
        // through the request ID.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
