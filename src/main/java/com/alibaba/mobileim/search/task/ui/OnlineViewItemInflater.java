/*
 * Abstract base for a search-result handler that holds a Context and a display title; subclasses
 * decide what a click on a SearchResultData item does.
 */
package com.alibaba.mobileim.search.task.ui;

import android.content.Context;

import com.alibaba.mobileim.search.SearchResultData;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class OnlineViewItemInflater{

    private String title;
    private Context mContext;

    static {
        ReportUtil.by(33235910);
    }

    /**
     * The title is fixed at construction and exposed through getTitle.
     */
    public OnlineViewItemInflater(Context context, String title){
        mContext = context;
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public abstract void onItemClick(SearchResultData tag);
}
