/*
 * Login screen that adds site selection to the parent login fragment: a site list widget is filled
 * with the supported sites and uses this fragment as its click listener, and choosing a site
 * updates mLoginSite, the history filter, the pre-filled account, the register link and the
 * password box. The account history dropdown is toggled from the arrow view, and isShow mirrors
 * whether it is open: filterDropdown sets it, while the dismiss listener and setLastLogonAccount
 * clear it. Clicks not handled here go to the parent.
 */
package com.ali.user.mobile.allinone.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.ali.user.mobile.allinone.ui.widget.InputBoxWithList;
import com.ali.user.mobile.app.constant.SiteDescription;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.ali.user.mobile.login.ui.adapter.ArrayFilter;
import com.ali.user.mobile.login.ui.adapter.FilterCountListener;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.utils.AccountUtil;
import com.alibaba.icbu.app.seller.R;

public class MultiSiteLoginFragment extends TaobaoUserLoginFragment {
    protected InputBoxWithList  mSiteListView;

    protected boolean isShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's onCreateView receives this bundle, so a null one is replaced before the
        // layout key is put into it.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("key_fragment_taobao", "aliuser_multi_site_login_fragment");
        // Assigned before the parent's onCreateView runs, so it is already in place for anything
        // that method sets up.
        mFilterCountListener = new FilterCountListener() {
            @Override
            public void notifyCount(int count) {
                //不处理过滤结果数量
            }
        };
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mSiteListView = (InputBoxWithList) rootView.findViewById(R.id.aliuser_allinone_sitelist);
        // mLoginSite decides which site the box shows first.
        mSiteListView.setData(DataProviderFactory.getDataProvider().getSupportedSites(), mLoginSite, this);
        mAccountInputView.registerDismissDropDownListener(new AUAccountAutoCompleteTextView.DismissDropDownListener() {
            @Override
            public void dismissDropDown() {
                Log.e("TAG","self defined dismiss");

            }
        });
        mAccountInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e("TAG","focus change "+b);
            }
        });
        setDismiss();
        return rootView;
    }

    private void setDismiss(){
        // Clearing isShow here keeps the arrow toggle in onClick in step whenever the dropdown
        // closes.
        mAccountInputView.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("TAG","dismiss called");
                isShow = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Left icon and input clicks toggle the site list, but since their ids match none of the
        // checks below they also reach super.onClick.
        if (id == R.id.aliuser_left_icon || id == R.id.aliuser_input) {
            showOrHideList();
        }
        if (id == R.id.login_adapter_layout) {
            selectSite(v);
        }else if(id == R.id.aliuser_select){
            //显示和隐藏站点选择列表
            showOrHideList();
        }else if(id == R.id.accountSwithArrow){
            Log.e("TAG","isPopupShowing: "+mAccountInputView.isPopupShowing());
            // Above Jelly Bean the arrow toggles using isShow; on older versions it always sets
            // isShow and shows the filtered dropdown.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            	if(!isShow){
            		filterDropdown();
            	}else{
            		mAccountInputView.dismissDropDown();
            	}
            }else{
            	isShow = true;
            	filterDropdown();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected boolean getFilterFlag(){
        return true;
    }

    protected void filterDropdown(){
    	isShow = true;
    	try {
            // The dropdown is shown with threshold 0 and the history filter is switched to site
            // mode with mLoginSite and run with no constraint; any exception is printed and
            // dropped.
            mAccountInputView.showDropDown();
            mAccountInputView.setThreshold(0);
            if (mLoginHistoryAdapter != null) {
                ArrayFilter filter = mLoginHistoryAdapter.getFilter();
                if (filter != null) {
                    filter.setFilterBySite(true);
                    filter.setCurrentSite(mLoginSite);
                    filter.filter(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void selectSite(View v) {
        try {
            // The tag is the SiteDescription that SiteAdapter stores on each row container; views
            // without it are ignored.
            SiteDescription siteDescription = (SiteDescription) v.getTag(R.string.aliuser_tag1);
            if (siteDescription != null) {
                mSiteListView.getInputBoxWithIcon().setInput(siteDescription.desc);
                mSiteListView.getInputBoxWithIcon().setLeftIconImage(siteDescription.iconRes);
                //点击选择站点后，需要伸缩站点列表
                mSiteListView.showOrHideList();
                mLoginSite = siteDescription.site;
                if (mLoginHistoryAdapter != null) {
                    ArrayFilter filter = mLoginHistoryAdapter.getFilter();
                    // Keeps the history filter on the new site so its next run uses it.
                    filter.setCurrentSite(mLoginSite);
                }

                //设置该站点上次登录的账号（历史列表中第一个匹配的账号）
                setLastLogonAccount();
                if (mRegistNewTV != null) {
                    // Site 100 hides the register link; every other site shows it.
                    if (mLoginSite == 100){
                        mRegistNewTV.setVisibility(View.GONE);
                    }else {
                        mRegistNewTV.setVisibility(View.VISIBLE);
                    }
                }

                //选择新的站点，原来的密码应失效
                mPasswordInputBox.setText("");
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void setLastLogonAccount() {
        // With no history nothing is changed, not even the account field.
        if (loginHistoryList == null) {
            return;
        }
        boolean ret = false;
        // Only the first history entry for mLoginSite is used, and it is masked by
        // AccountUtil.hideAccount before display.
        for (HistoryAccount historyAccount : loginHistoryList) {
            if (historyAccount.loginSite != mLoginSite) {
                continue;
            }
            ret = true;
            mCurrentSelectedAccount = historyAccount.userInputName;
            String accountName = AccountUtil.hideAccount(mCurrentSelectedAccount);
            // isDropdownAccount is false only while initAccount runs, then set back to true.
            isDropdownAccount = false;
            if (!TextUtils.isEmpty(accountName)) {
                initAccount(accountName);
            }
            isDropdownAccount = true;
            isShow = false;
            // A nonzero alipayHid marks the account as alipayAccountInTaoFragment.
            alipayAccountInTaoFragment = (historyAccount.alipayHid == 0 ? false : true);
            mArrowDownView.setVisibility(View.VISIBLE);
            break;
        }
        // With no matching entry the account input is emptied and the dropdown arrow hidden.
        if (!ret) {
            mAccountCompleteTextView.getInputView().setText("");
            mArrowDownView.setVisibility(View.GONE);
        }
    }

    protected void showOrHideList(){
        mSiteListView.showOrHideList();
    }

}
