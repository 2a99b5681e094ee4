/*
 * Records a timed sequence of TraceNodes that begins with a start node coded "#", and reports the
 * outcome once to an optional listener. Callers append nodes with the record overloads, then call
 * success or fail. Whichever of those comes first sets isFinish, and later calls do nothing.
 * formatTime, totalTime and relativeTime derive intervals from each node's startTime, measured
 * against its predecessor or against the start node.
 */
package com.taobao.msg.messagekit.monitor;

import androidx.annotation.Keep;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class Trace implements Serializable {
    private static final long serialVersionUID = 1L;

    static {
        ReportUtil.by(-2050076143);
        ReportUtil.by(1028243835);
    }

    public static final String KEY_START_NODE = "#";

    public String id;

    public boolean isFinish = false;

    public List<TraceNode> traceNodes = new ArrayList<TraceNode>();
    public Set<String> successTriggers = new HashSet<String>();
    public Set<String> failTriggers = new HashSet<String>();

    public TraceListener listener;

    public interface TraceListener {
        void success(Trace item);

        void fail(Trace item, String arg, String sub, String msg);
    }

    public interface TraceError {
        String getCode();

        String getSubCode();

        String getMsg();
    }


    public Trace(TraceListener listener) {
        // The start node marks time zero, so relativeTime(0) is 0 and a single recorded node
        // already yields one interval.
        traceNodes.add(new TraceNode(KEY_START_NODE));
        this.listener = listener;
    }

    public void record(List<TraceNode> traceInfoList) {
        if (traceInfoList != null) {
            // A null list is ignored; nodes are appended in the given order and keep their own
            // timestamps.
            traceNodes.addAll(traceInfoList);
        }
    }

    public void record(TraceNode trace) {
        if (trace == null)
            return;
        traceNodes.add(trace);
    }

    public void record(String code) {
        this.record(new TraceNode(code));
    }

    public <T> void record(String code, T arg) {
        this.record(new TraceNode(code, arg));
    }

    public void success() {
        // Ensures the listener hears about one outcome at most, even if success and fail are both
        // called.
        if (isFinish)
            return;
        isFinish = true;
        if (listener != null) {
            listener.success(this);
        }
    }

    public void fail(String code, String subCode, String errorMsg) {
        if (isFinish)
            return;
        isFinish = true;
        if (listener != null) {
            listener.fail(this, code, subCode, errorMsg);
        }
    }

    public String formatTime() {
        StringBuilder time = new StringBuilder();
        for (int i = 1; i < traceNodes.size(); i++) {
            // Example: nodes "#" at 100, "a" at 130 and "b" at 180 give "[#-a]30\n[a-b]50\n"; with
            // only the start node the result is empty.
            time.append('[').append(traceNodes.get(i - 1).code)
                    .append('-').append(traceNodes.get(i).code).append(']')
                    .append(String.valueOf(traceNodes.get(i).startTime - traceNodes.get(i - 1).startTime))
                    .append('\n');

        }
        return time.toString();
    }

    public long totalTime() {
        if (traceNodes.isEmpty()) {
            // The constructor always adds the start node, so this case arises only if the public
            // list has been cleared or replaced.
            return -1;
        }
        return traceNodes.get(traceNodes.size() - 1).startTime - traceNodes.get(0).startTime;
    }

    public long relativeTime(int index) {
        if (traceNodes.isEmpty()) {
            return -1;
        }
        // Index must lie between 0 and size minus 1, or get throws IndexOutOfBoundsException.
        return traceNodes.get(index).startTime - traceNodes.get(0).startTime;
    }

}
