/*
 * Binds each LanguageCode to a menu row, showing its display name and a right arrow, marking the
 * row whose code equals defaultLang and ending the last row's divider at the left edge.
 */
package com.taobao.daldafen.module.settings.bussiness.view.language;

import android.content.Context;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.menuitem.CoMenuNormalView;

import java.util.List;

public class SelectLanguageAdapter extends QnRecyclerBaseAdapter{

    private String defaultLang = null;


    public SelectLanguageAdapter(Context context, int itemView, List<LanguageCode> dataList) {
        super(context, itemView, dataList);
    }

    @Override
    public void convertView(QnViewHolder holder, Object data) {
        LanguageCode languageCode = (LanguageCode)data;
        CoMenuNormalView menuItemView = (CoMenuNormalView)holder.getConvertView();
        menuItemView.setText(languageCode.getLangDisplayName());
        menuItemView.setRightImageIconText(mContext.getString(R.string.ic_right));
        menuItemView.setRightImageIconTextColor(mContext.getResources().getColor(R.color.t_aaaaaa));
        // A null defaultLang marks no row.
        if (languageCode.lang.equals(defaultLang)) {
            menuItemView.setNeedNav(true);
        } else {
            menuItemView.setNeedNav(false);
        }
        // The last row's divider spans the full width; every other row's is inset by
        // common_margin.
        if (holder.getViewPosition() == getItemCount() -1) {
            menuItemView.setBottomLineMarginLeft(0);
        } else {
            menuItemView.setBottomLineMarginLeft(menuItemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_margin));
        }
    }


    /**
     * Does not redraw; callers must call notifyDataSetChanged afterwards, as refreshLang does.
     */
    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }
}
