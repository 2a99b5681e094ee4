/*
 * Groups the message-bus event classes used by the workbench, each a MsgRoot subclass carried as a
 * payload. EventConfigPlatform carries an event type, either number or account, plus an account
 * id. DropPluginEvent carries the GridViewItemBean being dropped. EventWidgetSettingsChanged
 * carries either a user id or an event type, depending on which constructor built it.
 */
package com.daldafen.workbench.business.widget.block;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.daldafen.workbench.component.GridViewItemBean;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 工作台各种变量占位
 */
public class WorkbenchGlobals {

    static {
        ReportUtil.by(-758926297);
    }

    public static class EventConfigPlatform extends com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot {
        public static final int TYPE_NUMBER = 1;
        public static final int TYPE_ACCOUNT = 2;

        static {
            ReportUtil.by(-708206862);
        }

        public EventConfigPlatform(int eventType) {
            setEventType(eventType);
        }
        /**
         * The constructor does not set this; a sender assigns it after creating the event.
         */
        public String accountId;
    }


    /**
     * 拖放插件事件
     */
    public static class DropPluginEvent extends com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot {
        public GridViewItemBean item; //对应的GridViewItemBean

        static {
            ReportUtil.by(843983387);
        }
    }

    public static class EventWidgetSettingsChanged extends MsgRoot {
        public static int TYPE_NET   = 1;
        public static int TYPE_LOCAL = 0;
        public long userId;

        static {
            ReportUtil.by(1823617648);
        }

        /**
         * Only userId is set here, and the event type keeps MsgRoot's default.
         */
        public EventWidgetSettingsChanged(long userId) {
            this.userId = userId;
        }

        /**
         * Only the event type is set here, so userId stays 0.
         */
        public EventWidgetSettingsChanged(int eventType) {
            setEventType(eventType);
        }
    }
}
