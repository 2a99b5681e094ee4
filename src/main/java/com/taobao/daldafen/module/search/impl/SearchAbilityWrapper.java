/*
 * Renders one ability entry in search results: its name with the keyword highlighted, a tag shown
 * only for abilities that are not free, its description, and a divider except on the last item.
 * Tapping the row records an Appindex_click event. It then opens the ability's action URI for the
 * foreground account when there is one.
 */
package com.taobao.daldafen.module.search.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.common.uriaction.UriActionWrapper;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.search.domain.Ability;
import com.taobao.qianniu.module.search.impl.AbsSerchItemWrapper;

/**
 * 百应能力
 */

public class SearchAbilityWrapper extends AbsSerchItemWrapper {

    private AppCompatTextView tvName;
    private View tvTag;
    private AppCompatTextView tvDesc;
    private View divider;

    static {
        ReportUtil.by(1463937839);
    }

    public SearchAbilityWrapper(Context context) {
        super(context);
    }

    @Override
    public View buildView(ViewGroup parentView) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_search_appindex, parentView, false);
        tvName = (AppCompatTextView) root.findViewById(R.id.tv_name);
        tvTag = root.findViewById(R.id.tv_tag);
        tvDesc = (AppCompatTextView) root.findViewById(R.id.tv_desc);
        divider = root.findViewById(R.id.divider);
        root.setOnClickListener(this);
        return root;
    }

    @Override
    public void bindData(int position, int count, Object data, boolean isLastItem) {
        super.bindData(position, count, data, isLastItem);
        // Checks the data argument rather than mData; data of other types leaves the views
        // unchanged.
        if (data instanceof Ability) {
            Ability ability = (Ability) data;
            setTextWithColorSpan(ability.getName(), mCallback.getKeyWord(), tvName, colorSpan);
            // The tag is visible exactly when isFree() returns false.
            tvTag.setVisibility(ability.isFree() ? View.GONE : View.VISIBLE);
            tvDesc.setText(ability.getDesc());
            // Every row shows a divider except the one bound with isLastItem true.
            divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        QnTrackUtil.ctrlClickWithParam("Page_MainSearch_Result", "a21ah.9164780", "Appindex_click", null);
        // Casts mData to Ability, so the row must have been bound with an Ability. A null action
        // URI opens nothing, though the click has already been tracked.
        Uri uri = ((Ability)mData).getAction();
        if (uri != null) {
            UriActionWrapper uriActionWrapperCood = new UriActionWrapper();
            uriActionWrapperCood.action((Activity) mContext, uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId());
        }
    }

}
