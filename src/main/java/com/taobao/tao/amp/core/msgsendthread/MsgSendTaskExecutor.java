/*
 * Executor for the send thread: it runs one task on the calling thread, then blocks on its own
 * monitor for up to 30 seconds, so executeTask returns only after a timeout, a notify on this
 * object or an interruption. The nested listener forwards send results to a delegate.
 */
package com.taobao.tao.amp.core.msgsendthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessTaskExecutor;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.concurrent.BlockingQueue;

public class MsgSendTaskExecutor extends MsgProcessTaskExecutor {
   /**
    * Upper bound of the wait in milliseconds, 30000 ms being 30 seconds.
    */
   public static final int WAIT_TIMEOUT_MS = 30000;
   protected static String TAG;

   static {
      ReportUtil.by(1604534816);
      TAG = "MsgSendTaskExecutor";
   }

   @Override
   public void executeTask(MsgProcessTask task, BlockingQueue<MsgProcessTask> queue) {
      // The task runs synchronously here before the wait starts.
      task.run();
      try{
         AmpLog.debug(TAG, "wait begin");
         // wait needs this object's monitor held; code that wants to end the wait early must
         // notify while synchronized on this same executor.
         synchronized (this) {
            this.wait(WAIT_TIMEOUT_MS);
         }
         AmpLog.debug(TAG, "wait end");
      }catch (InterruptedException e){
         AmpLog.exception(TAG, e);
      }
   }


   /**
    * Adapts the inner send callback to a MessageSendOperateInterface by passing every argument
    * through unchanged; with a null delegate the result is dropped after logging.
    */
   public static class MessageSendResultListenerInner implements MessageSendService.InnerMsgSendCallBackInterface {
      MessageSendService.MessageSendOperateInterface delegate;

      static {
         ReportUtil.by(-344714406);
         ReportUtil.by(-24791544);
      }

      public MessageSendResultListenerInner(MessageSendService.MessageSendOperateInterface delegate){
         this.delegate = delegate;
      }
      @Override
      public void onSuccess(AMPMessage msg, boolean isNextPage, String requestId, String spbid) {
         AmpLog.debug(TAG, "notify");
         if(delegate!=null){
            delegate.onSuccess(msg, isNextPage, requestId, spbid);
         }
      }

      @Override
      public void onFail(String errId, AMPMessage msg, boolean isNextPage, String msgId, String spbid) {
         AmpLog.debug(TAG, "notify");
         if(delegate!=null){
            delegate.onFail(errId, msg, isNextPage, msgId, spbid);
         }
      }
   }


}
