/*
 * Serializable holder for a list of ExpressResult traces. The field is declared as ArrayList
 * rather than List, so the setter accepts only that concrete class, and a null is stored as given.
 */
package com.cyrarex.kakalib.api.beans;

import com.cyrarex.kakalib.express.ExpressResult;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MailTraceWrapper implements Serializable {
	private static final long serialVersionUID = 2618578177710871925L;
	
	// 快递
	private ArrayList<ExpressResult> traces;

	static {
		ReportUtil.by(-1086311936);
		ReportUtil.by(1028243835);
	}

	
	public ArrayList<ExpressResult> getTraces() {
		return traces;
	}


	public void setTraces(ArrayList<ExpressResult> traces) {
		this.traces = traces;
	}
}
