/*
 * Shows the "check more" row at the end of a search result group. When tapped, it saves the
 * keyword, opens the detail search page for this group's search type and sends a click tracking
 * event. The tracking page and spm depend on the callback's bizType, and the button name depends
 * on mSearchType, so both must be non-null strings for the switches. bindData writes into the text
 * view kept by buildView, so buildView must run first.
 */
package com.taobao.qianniu.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchUtil;
import com.taobao.daldafen.module.search.view.SearchDetailActivity;

/**
 * 查看更多
 */
public class SearchMoreWrapper extends AbsSerchItemWrapper {
    TextView tvSearchMore;

    public SearchMoreWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup viewGroup) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.search_item_more, viewGroup, false);
        tvSearchMore = (TextView) childView.findViewById(R.id.search_item_more);
        childView.setOnClickListener(this);

        return childView;
    }

    @Override
    public void bindData(int groupPosition, int childPosition, Object data, boolean bottomline) {
        super.bindData(groupPosition, childPosition, data, bottomline);
        // The label is the shared "more" string followed directly by the group name, with no
        // separator added.
        tvSearchMore.setText(AppContext.getInstance().getContext().getString(R.string.aliyw_chat_check_more) + mGroupName);
    }

    @Override
    public void onClick(View view) {
        String bizType = mCallback.getBizType();
        SearchUtil.saveHistoryKeyWords(bizType, mCallback.getKeyWord());
        Activity activity = (Activity) mContext;
        // The current activity's extras are forwarded to the detail page, and this cast needs the
        // wrapper's context to be an Activity.
        SearchDetailActivity.start(activity, null, mSearchType, mCallback.getKeyWord(),
                activity.getIntent().getExtras());
        String spm = null;
        String pageName = null;
        // web_all and question results use their own page name as spm, and every other bizType
        // falls back to the main search page and its spm.
        switch (bizType) {
            case "web_all":
                spm = "Page_OnlineSearch_Result";
                pageName = "Page_OnlineSearch_Result";
                break;
            case "question":
                spm = "Page_QASearch_result";
                pageName = "Page_QASearch_result";
                break;
            default:
                spm = "a21ah.9164780";
                pageName = "Page_MainSearch_Result";
                break;
        }

        String btnName = null;
        // A search type not listed here leaves btnName null, and the event is still sent.
        switch (mSearchType) {
            case "contacts":
                btnName = "Btn_MoreContact";
                break;
            case "ww_group":
                btnName = "Btn_MoreGroup";
                break;
            case "tool_and_service":
                btnName = "Btn_MoreTool";
                break;
            case "ww_chat":
                btnName = "Btn_ChatHistory";
                break;
            case "system_message":
                btnName = "Btn_MoreSystemInfo";
                break;
            case "circles_feed":
                btnName = "Btn_OnlineMoreInfo";
                break;
            case "circles_fm":
                btnName = "Btn_OnlineMoreInfoID";
                break;
            case "question_question":
                btnName = "btn-morequetion";
                break;
            case "question_user":
                btnName = "btn-moreuser";
                break;
            case "question_topic":
                btnName = "btn-moretopic";
                break;
            case "appindex":
                btnName = "Appindex_click";
                break;
            case "taosource":
                btnName = "Btn_OnlineMoreSupply";
                break;
            default:
                break;
        }

        // Every branch of the first switch sets a non-empty pageName, so this check passes on each
        // click.
        if (!StringUtils.isEmpty(pageName)) {
            QnTrackUtil.ctrlClickWithParam(pageName, spm, btnName, null);
        }
    }
}
