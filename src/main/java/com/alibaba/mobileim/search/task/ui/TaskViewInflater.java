/*
 * Abstract base that keeps a Context for subclasses, which build or reuse a row View for a group
 * id and tag, and handle clicks on a SearchResultData item.
 */
package com.alibaba.mobileim.search.task.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.search.SearchResultData;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class TaskViewInflater{
	/**
	 * Package-private so that subclasses in this package can read it.
	 */
	Context mContext;

	static {
		ReportUtil.by(-1962175547);
	}
	
	public TaskViewInflater(Context context){
		mContext = context;
	}
	
	public abstract View inflateView(View cv, ViewGroup parent, int groupId, Object tag);
	
	public abstract void onItemClick(SearchResultData tag);
}
