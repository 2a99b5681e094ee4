/*
 * Looks up the message service of a Tango chat page: the manager pool is asked for the page
 * manager registered under the identifier, and that manager's service is returned, or null when no
 * manager is registered.
 */
package com.alibaba.mobileim.kit.chat.tango.service;

import com.alibaba.mobileim.kit.chat.tango.control.TangoPageIdentifier;
import com.alibaba.mobileim.kit.chat.tango.control.TangoPageManager;
import com.alibaba.mobileim.kit.chat.tango.control.TangoPageManagerPool;
import com.alibaba.mobileim.kit.chat.tango.service.interfaces.ITangoMessageService;

public class TangoTool {
    /**
     * The private constructor leaves only static use; callers must null-check the result.
     */
    private TangoTool() {

    }

    /**
     * 根据会话Identifier获取对应的MessageService
     *
     * @param identifier Tango会话的会话Identifier
     * @return MessageService
     */
    public static ITangoMessageService getMessageServiceByIdentifier(TangoPageIdentifier identifier) {
        TangoPageManager manager = TangoPageManagerPool.getManager(identifier);
        if (manager == null) {
            // 找不到指定的会话，返回null
            return null;
        }
        return manager.getMessageService();
    }
}
