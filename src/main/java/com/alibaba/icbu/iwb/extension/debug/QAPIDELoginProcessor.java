package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

public class QAPIDELoginProcessor extends AbsQAPURIProcessor {

	public QAPIDELoginProcessor(String spaceId, Activity activity, String targetUrl) {
		super(spaceId, activity, targetUrl);
	}

	@Override
	public boolean process() {
		String retUrl = null;
		// Only URLs with this exact prefix trigger the login. Both paths then return false.
		if(this.targetUrl.startsWith("qap://ide/login?")) {
			retUrl = this.targetUrl;
			new QAPScanLogin().IDELogin(this.spaceId, retUrl);
			return false;
		}
		return false;
	}
}
