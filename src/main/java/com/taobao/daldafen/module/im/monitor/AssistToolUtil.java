/*
 * Registers three assist-tool log operations with the manager of the logged-in account, at most
 * once per account for the life of the process.
 */
package com.taobao.daldafen.module.im.monitor;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.assisttool.AssistToolManager;
import com.alibaba.mobileim.assisttool.handlers.Operation;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;

import java.util.HashMap;

/**
 * 用于小贴士工具的向开发者共享关键数据日志
 *
 */

public class AssistToolUtil {

    /**
     * Keyed by long login user id; a true entry means that account's operations are already
     * registered.
     */
    private static HashMap<String, Boolean> hasRegisteredMap = new HashMap<String, Boolean>();

    public static void registerAssistTool(YWIMCore imCore) {
        if (imCore == null) {
            return;
        }
        String userId = imCore.getLongLoginUserId();
        // An empty id is skipped; a missing or false entry means the account still needs
        // registering.
        if (!TextUtils.isEmpty(userId) && (hasRegisteredMap.get(userId) == null || !hasRegisteredMap.get(userId)))
            //每个账号只需要注册一次
        {
            AssistToolUtil.registerAssistTool(imCore, new UQAPPluginLogCollection(imCore));//注册调试QAP API调用日志
            AssistToolUtil.registerAssistTool(imCore, new UTPNMsgLogCollection(imCore));//注册调试TPN消息处理日志
            AssistToolUtil.registerAssistTool(imCore, new UQAPISVLogCollection());//注册调试业务端日志
            // Marked only after all three calls, even if a user operation failed inside and its
            // exception was swallowed.
            hasRegisteredMap.put(userId, true);
        }
    }

    /**
     * 在小贴士工具下注册工具，使得小贴士可以向我们发送特定的控制指令
     *
     * @param imCore           ,需要注册SDK下的Class绑定
     * @param assistToolClient ,要注册的操作，按开发者操作或用户操作分别注册
     */
    private static void registerAssistTool(YWIMCore imCore,
                                           Operation assistToolClient) {
        // Developer and user operations go to separate handler registrations on the account's
        // manager; an operation of neither kind is dropped.
        if (assistToolClient instanceof DeveloperOperation) {
            AssistToolManager.getInstance(imCore.getLongLoginUserId()).registerDevOperationHandler((DeveloperOperation) assistToolClient);

        } else if (assistToolClient instanceof UserOperation) {
            try {
                AssistToolManager.getInstance(imCore.getLongLoginUserId()).registerUserOperationHandler((UserOperation) assistToolClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
