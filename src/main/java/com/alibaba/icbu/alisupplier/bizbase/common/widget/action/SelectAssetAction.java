/*
 * Title-bar action that shows a title and a description and, unless a fixed description is given,
 * attaches an EShopSelectWindow to the description view so the user can pick an asset. Callers set
 * it up through the chained setters, which only store values. buildContentView reads those values,
 * so every setter must run before the view is built. At that point longNick, callback,
 * needEnterPrise and onlyEnterPrise are passed to the window.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget.action;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.EShopSelectWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.titlebar.Action;

public class SelectAssetAction extends Action {
    private AppCompatTextView mTitleView;
    private AppCompatTextView mDesView;
    private View rootView;
    String title;
    String des;
    /**
     * Cleared by setDes, so supplying a fixed description turns off the selection window.
     */
    boolean needSelect = true;
    EShopSelectWindow.ECallback callback;
    boolean needEnterPrise; //是否需要展示企业资产
    boolean onlyEnterPrise;//是否只展示企业资产
    String longNick;
    private EShopSelectWindow eShopSelectWindow;

    static {
        ReportUtil.by(-1646076759);
    }

    public SelectAssetAction(String longNick){
        this.longNick = longNick;
    }

    /**
     * Visibility and enabled-state requests from the title bar are ignored by these empty
     * overrides, as is the click listener below.
     */
    @Override
    protected void setVisible(boolean visible) {

    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
    }

    public SelectAssetAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public SelectAssetAction setDes(String des) {
        this.des = des;
        needSelect = false;
        return this;
    }

    public SelectAssetAction setCallback(EShopSelectWindow.ECallback callback) {
        this.callback = callback;
        return this;
    }

    public SelectAssetAction setNeedEnterPrise(boolean needEnterPrise) {
        this.needEnterPrise = needEnterPrise;
        return this;
    }

    public SelectAssetAction setOnlyEnterPrize(boolean onlyEnterPrise) {
        this.onlyEnterPrise = onlyEnterPrise;
        return this;
    }

    @Override
    public void setActionListener(final View.OnClickListener listener) {
    }

    @Override
    protected View buildContentView(Context context) {
        // Inflated without a parent; getView returns null until this has run.
        rootView = LayoutInflater.from(context).inflate(R.layout.action_select_asset_layout, null);
        mTitleView = (AppCompatTextView) rootView.findViewById(R.id.tv_title);
        mTitleView.setText(title);

        mDesView = (AppCompatTextView) rootView.findViewById(R.id.tv_des);
        mDesView.setText(des);

        if (needSelect) {
            // Created once and kept, so a repeated build reuses the first window; it is given the
            // application context from AppContext rather than the context passed in.
            if (eShopSelectWindow == null) {
                eShopSelectWindow = new EShopSelectWindow(AppContext.getInstance().getContext(), mDesView, callback,longNick,null, needEnterPrise,onlyEnterPrise);
            }
        }
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
