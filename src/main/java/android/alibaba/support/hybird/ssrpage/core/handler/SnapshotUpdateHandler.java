/*
 * Saves a server-rendered page response as a snapshot tied to its page index. Both `handle`
 * overloads queue the work on the `Async` database thread. The chunk-list overload first joins the
 * chunks into one array. `handleSync` runs the same `update` on the caller's thread. `update`
 * turns away small bodies, decodes the body as UTF-8 and reads the page version and its timestamp
 * from the snapshot. It saves only when the index manager returns an index for that version, and
 * it logs errors rather than throwing them.
 */
package android.alibaba.support.hybird.ssrpage.core.handler;

import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshot;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.SSRPageIndexManager;
import android.alibaba.support.hybird.ssrpage.core.SSRPageSnapshotManager;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class SnapshotUpdateHandler {
    static final String TAG = "SnapshotUpdateHandler";

    /**
     * Format template with three `%s` slots that sets `window.SSRPageSnapInfo`: the page version,
     * the timestamp and the url, in that order. The timestamp slot is unquoted so it becomes a
     * JavaScript number.
     */
    static final String SNAPSHOT_JS_INFO = "<script type='text/javascript'>window.SSRPageSnapInfo={pageVersion:'%s',pageVersionTimeStamp:%s,url:'%s'};</script>";

    /**
     * Returns at once; the update runs later on the database thread, so the caller must not reuse
     * or change `body` expecting it to be read at call time.
     */
    public static void handle(String url, SSRPageIndex ssrPageIndex, Map<String, List<String>> headers, byte[] body) {
        Async.on(() -> {
            update(url, ssrPageIndex, headers, body);
            return null;
        }).fireDbAsync();
    }

    /**
     * Shared by all three entry points; every failure ends in a log line, never in an exception to
     * the caller.
     */
    private static void update(String url, SSRPageIndex ssrPageIndex, Map<String, List<String>> headers, byte[] body) {
        try {
            SSRPageLogUtil.d(TAG, "start to save snapshot for " + url);
            // The test is `<=`, so a body exactly equal to the configured minimum size is skipped
            // as well as a null one.
            if (body == null || body.length <= UCWebViewControl.getInstance().getMinSSRPageSnapshotSize()) {
                SSRPageLogUtil.d(TAG, "snapshot size is smaller than 10kb, just ignore");
                return;
            }
            // Decoding as UTF-8 here is what makes the interceptor's later `getBytes` in UTF-8
            // return the same bytes when the snapshot is served.
            SSRPageSnapshot snapshot = new SSRPageSnapshot(headers, new String(body, "utf-8"), url);
            String pageVersion = snapshot.getHeadPageVersion();
            long pageVersionStamp = snapshot.getHeadPageVersionTimestamp();
            SSRPageLogUtil.d(TAG, "pageVersion:" + pageVersion + ", pageVersionStamp:" + pageVersionStamp);
            // An empty version or a timestamp of zero or below means the response carries no
            // usable version, so nothing is stored or indexed.
            if (!TextUtils.isEmpty(pageVersion) && pageVersionStamp > 0) {
                //保存快照
                SSRPageIndex targetIndex = SSRPageIndexManager.getInstance().updatePageIndex(ssrPageIndex, pageVersion, pageVersionStamp);
                // The script is injected only after the index manager accepts the version, so a
                // rejected snapshot is never altered or stored.
                if (targetIndex != null) {
                    snapshot.injectSnapshotJsIntoBody();
                    SSRPageSnapshotManager.getInstance().saveSnapshot(targetIndex, snapshot);
                    SSRPageLogUtil.d(TAG, "save snapshot success");
                } else {
                    SSRPageLogUtil.d(TAG, "save snapshot failed: targetIndex is not invalid");
                }
            } else {
                SSRPageLogUtil.d(TAG, "invalid pageVersion or pageVersionStamp");
            }
            SSRPageLogUtil.d(TAG, "end to save snapshot");
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, e.toString());
        }
    }

    /**
     * The list is read when the background task runs, not at call time; its chunks are written
     * into one array in list order.
     */
    public static void handle(String url, SSRPageIndex ssrPageIndex, Map<String, List<String>> headers, List<ByteArray> bodyBufferList) {
        Async.on(() -> {
            SSRPageLogUtil.d(TAG, "convert byteArrayList to byte[]");
            // 8192 is only the starting capacity; the stream grows to fit the full body.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(8192);
            for (ByteArray byteArray : bodyBufferList) {
                byteArray.k(outputStream);
            }
            byte[] body = outputStream.toByteArray();
            update(url, ssrPageIndex, headers, body);
            return null;
        }).fireDbAsync();
    }

    /**
     * Blocks the caller through decoding, index update and saving, with the same size and version
     * checks as the async path.
     */
    public static void handleSync(String url, SSRPageIndex ssrPageIndex, Map<String, List<String>> headers, byte[] body) {
        update(url, ssrPageIndex, headers, body);
    }
}
