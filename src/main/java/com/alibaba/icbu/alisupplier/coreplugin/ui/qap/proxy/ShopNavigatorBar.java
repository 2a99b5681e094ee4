/*
 * Navigator bar whose title slot shows a title with a subtitle naming the selected shop, plus a
 * popup EShopSelectWindow for choosing a shop. init builds the window after the parent setup, and
 * setTextTitle builds it again if another title action has replaced it. When a shop is picked, the
 * window's callback does one of two things. In container mode 2, set for the "authorize" module
 * type, it returns the chosen id as an activity result and closes the page. Otherwise it notifies
 * the registered IShopChangeListener. handleShopChange is the inbound path for an id that comes
 * back in such a result.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.EShopSelectWindow;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.TitleAction;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.INavigatorHandler;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.titlebar.DrawableAction;

public class ShopNavigatorBar extends QNNavigatorBar {
    protected TextView titleTextView;
    protected TextView subTextView;
    protected EShopSelectWindow eShopSelectWindow;
    protected TitleAction titleAction;
    private IShopChangeListener shopChangeListener;

    static {
        ReportUtil.by(1099758086);
    }

    protected interface IShopChangeListener {
        void onShopChange(EmployeeAsset employeeAsset);
    }

    protected ShopNavigatorBar(Fragment fragment, INavigatorHandler navigatorHandler, QAPAppPageRecord appPage) {
        super(fragment, navigatorHandler, appPage);
    }

    @Override
    public void init() {
        super.init();
        initShopWindow();
    }

    /**
     * Only the exact string "true" in the page params enables selection. A missing value or any
     * other text gives false.
     */
    protected boolean canSelectShop() {
        String module = mAppPageRecord.getQAPAppPageIntent().getPageParams().getString("key_plugin_select_shop");
        return "true".equals(module) ? true : false;
    }

    protected void setShopChangeListener(IShopChangeListener listener) {
        shopChangeListener = listener;
    }

    /**
     * Called from init and again from setTextTitle. Each call creates a new TitleAction and a new
     * window, replacing the title views and window held in the fields.
     */
    protected void initShopWindow() {
        titleAction = new TitleAction();
        mActionBar.replaceTitleAction(titleAction);
        titleTextView = titleAction.getTitleView();
        subTextView = titleAction.getSubTitleView();
        // The window is anchored on the subtitle view. The space id and the value 1 are passed
        // straight to its constructor.
        eShopSelectWindow = new EShopSelectWindow(mFragment.getActivity(), titleAction.getSubTitleView(), new EShopSelectWindow.ECallback() {
            @Override
            public void onShopChanged(String selectedUserId) {
                EmployeeAsset employeeAsset = eShopSelectWindow.getSelectedShop(selectedUserId);
                // In container mode 2 the listener is not called. The pick reaches
                // ShopContainerProxy only through the activity result.
                if (eShopSelectWindow.getActivityContainer() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result_shopAccount", selectedUserId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    mFragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    mNavigatorHandler.close();
                } else if (shopChangeListener != null) {
                    shopChangeListener.onShopChange(employeeAsset);
                }
                // Runs in both branches, so the subtitle shows the new shop name even while the
                // page is closing.
                setSubTitle(employeeAsset.getShopName());
            }
        }, getSpaceId(), 1);

        if (TextUtils.equals("authorize", mFragment.getArguments().getString("qap_module_type"))) {
            //作为授权应用时切换店铺需要关闭当前页面的操作
            eShopSelectWindow.setActivityContainer(2);
        }
        if (canSelectShop()) {
            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup toggles only when the window reports it is needed and the subtitle
                    // is visible. The subtitle becomes visible once a non-empty title or a shop
                    // name has been set.
                    if (eShopSelectWindow.isNeedShowSelectWindow() && subTextView.getVisibility() == View.VISIBLE) {
                        if (eShopSelectWindow.isShowing()) {
                            eShopSelectWindow.dismiss();
                        } else {
                            eShopSelectWindow.show();
                        }
                    }
                }
            });
            eShopSelectWindow.setForceShowArrow(true);
        } else {
            eShopSelectWindow.setForceShowArrow(false);
        }
        eShopSelectWindow.setItemTextSize(14);
        eShopSelectWindow.setCanRefereshTitle(false);
    }

    @Override
    protected void setActionBarTitle(String title) {
        // Writes the title both to the action bar and to the custom title view. A non-empty title
        // reveals the subtitle, but an empty title never hides it.
        mActionBar.setTitle(title);
        if (null != titleTextView) {
            titleTextView.setText(title);
            if (StringUtils.isNotEmpty(title)) {
                subTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always makes the subtitle visible, even when the shop name is empty.
     */
    private void setSubTitle(String subTitle) {
        if (null != subTextView) {
            subTextView.setText(subTitle);
            subTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改actionbar 文字的颜色
     */
    protected void setActionBarTitleColor(int color) {
        if (null != titleTextView) {
            titleTextView.setTextColor(color);
        }
        // The subtitle's color is applied through the window rather than directly on subTextView.
        if (null != subTextView) {
            eShopSelectWindow.setTitleColor(color);
        }
    }

    @Override
    public boolean setBackground(String param) {
        if (TextUtils.isEmpty(param)) {
            setActionBarTitleColor(mFragment.getResources().getColor(R.color.actionbar_home_text_color));
            return true;
        }
        JSONObject drawableObject = JSONObject.parseObject(param);
        if (TextUtils.isEmpty(drawableObject.getString("color"))) {
            setActionBarTitleColor(mFragment.getResources().getColor(R.color.actionbar_home_text_color));
            return true;
        }
        setActionBarTitleColor(mFragment.getResources().getColor(R.color.white));
        return true;
    }

    @Override
    protected void setTextTitle(String title) {
        // A drawable title set by setTitleDrawableAction is removed first. Then, if the shop title
        // action is no longer the current one, the shop window is rebuilt so the text title has
        // its views back.
        if (mTitleDrawableAction != null) {
            mActionBar.replaceTitleAction(null);
            mTitleDrawableAction = null;
        }
        if (titleAction != null && mActionBar.getTitleAction() != titleAction) {
            initShopWindow();
        }
        setActionBarTitle(title);
        // backgroundDark overrides the color just applied and forces white text.
        if (backgroundDark) {
            setActionBarTitleColor(mFragment.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void setTitleDrawableAction(Drawable drawable) {
        // Once the shop title action exists, the drawable is shown inside the title view as a left
        // compound drawable with the text cleared. Otherwise a separate DrawableAction is
        // installed and kept in mTitleDrawableAction so setTextTitle can remove it.
        if (titleAction != null) {
            if (null != titleTextView) {
                titleTextView.setText(null);
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } else {
            mTitleDrawableAction = new DrawableAction(drawable);
            mActionBar.replaceTitleAction(mTitleDrawableAction);
        }
    }

    protected EmployeeAsset handleShopChange(String shopAccount) {
        // The window's selection is refreshed before the lookup, so the asset and the subtitle
        // reflect the returned account.
        eShopSelectWindow.refreshWindow(shopAccount);
        EmployeeAsset employeeAsset = eShopSelectWindow.getSelectedShop(shopAccount);
        setSubTitle(employeeAsset.getShopName());
        return employeeAsset;
    }

}
