/*
 * Single thread pool for outgoing message tasks, created once through a holder class with a null
 * key. It names itself and replaces the inherited executor with a MsgSendTaskExecutor. submit
 * queues a MessageSendTask through the inherited putTask.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessTaskExecutor;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;

public class MsgSendThreadPool extends MsgProcessThreadPool {
   protected String TAG = "MsgSendThreadPool";

   static {
      ReportUtil.by(-576056338);
   }

   private MsgSendThreadPool(Object key) {
      super(key);
      // The TAG field initializer has run once super returns, so the name is MsgSendThreadPool.
      setName(TAG);
      taskExecutor = new MsgSendTaskExecutor();
   }

   /**
    * The instance is created when this holder class is first initialized, on the first getInstance
    * call, and JVM class initialization creates it once.
    */
   private static class SingletonHolder {
      private static MsgSendThreadPool instance;

      static {
         ReportUtil.by(-1649925951);
         instance = new MsgSendThreadPool(null);
      }
   }

   public static MsgSendThreadPool getInstance() {
      return SingletonHolder.instance;
   }

   public MsgProcessTaskExecutor getExecutor() {
      return taskExecutor;
   }

   public void submit(MessageSendTask task) {
      putTask(task, false);
   }

}
