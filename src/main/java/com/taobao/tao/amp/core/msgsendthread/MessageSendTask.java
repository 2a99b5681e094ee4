/*
 * Abstract base for tasks submitted to MsgSendThreadPool; it fixes type() at 0 and leaves the rest
 * to subclasses.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;

public abstract class MessageSendTask extends MsgProcessTask {
   static {
      ReportUtil.by(223513907);
   }

   @Override
   public int type() {
      return 0;
   }
}
