/*
 * Shows a search row that offers to run the current keyword as a web-wide search. When tapped, it
 * records the click, saves the keyword to history and opens the search page with web_all. onClick
 * needs mCallback to be set and a Context that is an Activity.
 */
package com.taobao.qianniu.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchActivity;
import com.taobao.daldafen.module.search.SearchUtil;

/**
 * 跳转网页全局搜索
 */
public class SearchJumpWrapper extends AbsSerchItemWrapper {
    AppCompatTextView tvDesc;
    private AppCompatTextView tvTitle;

    public SearchJumpWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup viewGroup) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.search_jump_layout, viewGroup, false);
        tvTitle = (AppCompatTextView) childView.findViewById(R.id.tv_title);
        tvDesc = (AppCompatTextView) childView.findViewById(R.id.tv_desc);
        childView.setOnClickListener(this);
        return childView;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean bottomline) {
        super.bindData(groupPosition, childPosition, data, bottomline);
        String keyWord = mCallback == null ? "" : mCallback.getKeyWord();
        // The keyword is HTML-encoded before it enters the formatted string that Html.fromHtml
        // parses, so characters such as < or & display as text, not markup. A missing callback
        // yields an empty keyword.
        String text = mContext.getString(R.string.biz_search_web, TextUtils.htmlEncode(keyWord));
        tvTitle.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        QnTrackUtil.ctrlClickWithParam("Page_MainSearch_Result", "a21ah.9164780", "Btn_OnlineSearch", null);
        SearchUtil.saveHistoryKeyWords(mCallback.getBizType(), mCallback.getKeyWord());
        // This cast fails unless the wrapper was built with an Activity context.
        Activity activity = (Activity) mContext;
        SearchActivity.start(activity, "web_all", mCallback.getKeyWord());
    }
}
