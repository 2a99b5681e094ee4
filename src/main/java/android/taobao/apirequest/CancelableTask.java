/*
 * Adds a plain cancel flag, initially false, to Task; AsyncMtopTaskMgr sets it before running a
 * removed task.
 */
package android.taobao.apirequest;

import android.taobao.taskmanager.Task;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class CancelableTask extends Task {
	boolean cancel = false;
	
	static {
		ReportUtil.by(-295056718);
	}
	
	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
}
