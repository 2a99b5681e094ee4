/*
 * Sends storage confirmations for uploaded files as MTOP POST requests. Each method returns at
 * once and runs its request as a Job on the network queue. Any exception from the request is
 * swallowed and the response is ignored, so callers learn neither the result nor a failure.
 */
package android.alibaba.support.fs2.upload;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;

import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class FileServer {
    /**
     * 文件上传成功后，向服务器确认该文件的存储
     */
    public static void confirm(final String fileName) {
        // The file name is captured as a final parameter so that the Job can read it later on the
        // network thread.
        Async.on(new Job<Object>() {
                     public Object doJob() throws Exception {
                         MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.common.file.confirmStorage", "1.0", "POST");
                         mtopRequest.addRequestParameters("fileName", fileName);
                         try {
                             // The parsed response is discarded; only sending the request matters
                             // here.
                             MtopClient.syncRequest(mtopRequest, MtopResponseWrapper.class);
                         } catch (Exception ex) {
                         }
                         return null;
                     }
                 }
        ).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 确认filebroker 的文件是否成功上传过
     */
    public static void confirmFilleBroker(final String fileName, final String bizCode) {
        Async.on(new Job<Object>() {
                     public Object doJob() throws Exception {
                         MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.common.filebroker.confirmStorage", "1.0", "POST");
                         mtopRequest.addRequestParameters("fileName", fileName);
                         // Unlike confirm, this request also carries the biz code alongside the
                         // file name.
                         mtopRequest.addRequestParameters("bizCode", bizCode);
                         try {
                             MtopClient.syncRequest(mtopRequest, MtopResponseWrapper.class);
                         } catch (Exception ex) {
                         }
                         return null;
                     }
                 }
        ).fire(Queues.obtainNetworkQueue());
    }
}
