/*
 * Starts an outgoing video call to the account given by the nick argument. The video chat intent
 * is built straight from protocol arguments: a channel ID, the callee's name and avatar, a user
 * context from key_account_id and appkey, and the introduction and department texts. An empty nick
 * returns an error message and starts nothing.
 */
package com.taobao.daldafen.module.im.protocol;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleOpenVideoChat implements ProtocolProcessor{
    static {
        ReportUtil.by(1852845083);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String nick = params.args.get("nick");
        if (!StringUtils.isEmpty(nick)) {
            // 直接组装intent即可
            Intent intent = new Intent(AppContext.getInstance().getContext(), VideoChatActivity.class);
            // The calling type and open type are fixed values handed as-is to the video chat
            // screen.
            intent.putExtra("EXTRA_CALLING_TYPE", 256);
            intent.putExtra("EXTRA_OPEN_TYPE", 2);
            String accountId = params.args.get("userId");
            if (!StringUtils.isEmpty(accountId)) {
                // The channel ID joins the userId argument and the current time in milliseconds
                // with an underscore. For example, user 12345 yields "12345_" followed by the
                // clock value; without userId no channel ID is set.
                intent.putExtra("EXTRA_CHANNEL_ID", (accountId + "_" + System.currentTimeMillis()));
            }

            // 被叫方信息
            intent.putExtra("VideoChatNick", params.args.get("name"));
            intent.putExtra("VideoChatAvatarUrl", params.args.get("avatar"));
            intent.putExtra("EXTRA_TARGET_ID", nick);
            String keyAccountId = params.args.get("key_account_id");
            String targetEcode = params.args.get("appkey");
            // Neither key_account_id nor appkey is checked before it is used to build the user
            // context.
            intent.putExtra("user_context", new UserContext(AccountUtils.getShortUserID(keyAccountId), targetEcode));

            // 传递介绍信息及部门信息
            String introduction = params.args.get("speciality");
            intent.putExtra("EXTRA_INTRODUCTION", introduction);
            String departmentName = params.args.get("departmentName");
            intent.putExtra("EXTRA_TITLE", departmentName);
            // Android requires FLAG_ACTIVITY_NEW_TASK here, because the activity is started from
            // the application context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
            result.setSuccess(true);
        } else {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_openvideochat_failed_nick_is_empty));
        }
        return result;
    }
}
