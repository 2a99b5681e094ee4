/*
 * Base class for repeated work. Subclasses implement execute, and run calls it, logging and
 * printing any Exception so that it does not reach the looping thread.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;

public abstract class LoopTask {
	private String TAG = "amp_sdk:LoopTask";

	static {
		ReportUtil.by(-1980307803);
	}

	public abstract void execute();		

	public void run() {
		try {
			execute();
		} catch (Exception e) {
            AmpLog.logError(TAG , "LoopTask run error");
			e.printStackTrace();
		}
	}

	public abstract void setCcode(String ccode);
}
