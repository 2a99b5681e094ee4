/*
 * Helpers for group features. openTribeChat opens a group chat through the AMP SDK behind the
 * foreground account's IM kit. shareText hands text to the share component through a uniform
 * protocol URI. openTribeChat walks the kit, its AMP bridge and the AMP manager, returning
 * silently if any is null. It then fetches group info asynchronously and starts the chat only on
 * success.
 */
package com.taobao.qianniu.module.im.ui.openim.tribe;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ampsdk.AmpSdkConverter;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AmpTribeUtils {

    static {
        ReportUtil.by(343738411);
    }

    public void openTribeChat(final String tribeId) {
        // The IM kit is looked up by the foreground account's nick with the cnhhupan prefix added.
        final YWIMKit imKit = (YWIMKit) YWAPI.getIMKitInstance(AccountUtils.addCnhHupanPrefix(AccountManager.getInstance().getForeAccount().getNick()));
        if (null == imKit) {
            return;
        }
        if (null == imKit.getAmpSdkBridge()) {
            return;
        }
        if (null == imKit.getAmpSdkBridge().getAmpSdkMgrInstance()) {
            return;
        }
        final AmpManager ampManager = (AmpManager) imKit.getAmpSdkBridge().getAmpSdkMgrInstance();
        ampManager.getGroupService().getGroupInfo(tribeId, new MessageGroupInfoListener() {
            @Override
            public void onGetGroupInfoSuccess(List<Group> list) {
                // The group list itself is not read; the tribe id is converted from AMP to IM
                // conversation form to build the chat intent.
                final Intent intent = imKit.getAMPTribeCustomChatActivityIntent("-1", AmpSdkConverter.convertConIdFromAMP2IM(tribeId));
                // With CLEAR_TOP, if the chat activity is already in the task, the activities
                // above it are removed instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SysUtil.getApplication().startActivity(intent);
            }

            // On failure, no chat opens and nothing is reported to the caller.
            @Override
            public void onGetGroupInfoFailed(String s, String s1) {

            }
        });
    }

    public void shareText(String sharedText) {
        if (TextUtils.isEmpty(sharedText)) {
            return;
        }
        final JSONObject params = new JSONObject();
        try {
            // JSONObject.put only throws for a null name or a non-finite number, neither possible
            // with this non-empty string.
            params.put("textContent", sharedText);
        } catch (JSONException ignore){
            ignore.printStackTrace();
        }
        // The JSON is carried as the parameter string of the openShareComponent protocol action.
        Uri uri = UniformUri.buildProtocolUri("openShareComponent", params.toString(), "qn.share.0.0");
        UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccount().getUserId().longValue(), null);
    }
}
