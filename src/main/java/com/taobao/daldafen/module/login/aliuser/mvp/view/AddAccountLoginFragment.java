/*
 * Drives a login screen for adding another account on top of the Taobao login fragment. It hides
 * the history, avatar and header and shows the add-account text and a return button that closes
 * the activity. Before login it blocks a nick that already has a stored account with an mtop
 * token. On destroy it posts the outcome from the current workflow's global bundle to
 * ProtocolObserver. It also tags the page for tracking.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.taobao.qianniu.module.login.aliuser.mvp.view.TaobaoLoginFragment;

public class AddAccountLoginFragment extends TaobaoLoginFragment {
    protected String sTAG = "AddAccountLoginFragment";
    /**
     * Each instance gets its own UUID suffix, so two fragments never share this id.
     */
    protected String uniqueId = "AddAccountLoginFragment-" + UUidUtils.getUUID();
    TextView addAccountTextView;

    @Override
    public void addHistoryView() {
        super.addHistoryView();
        // This runs after the base view is added, so the return button ends up visible whatever
        // that call set.
        imgReturn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean containsOaAccount() {
        return false;
    }

    @Override
    public boolean filterLoginAccount() {
        AccountEntity accountEntity = AccountManager.getInstance().getAccountByNick(getAccountName());
        // A stored account with a non-empty mtop token counts as already logged in. A toast
        // appears and true is returned without asking the base check. Otherwise the base decision
        // stands.
        if (accountEntity != null
                && StringUtils.isNotEmpty(accountEntity.getMtopToken())) {
            ToastUtils.showInCenterLong(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.login_failed_logined));
            return true;
        }
        return super.filterLoginAccount();
    }

    @Override
    public void init(View rootView) {
        super.init(rootView);
        addAccountTextView = (TextView) rootView.findViewById(R.id.add_account_content);
        headView.setVisibility(View.INVISIBLE);
        mAvatarView.setVisibility(View.GONE);
        addAccountTextView.setVisibility(View.VISIBLE);
        imgReturn.setVisibility(View.VISIBLE);
        // Tapping return finishes the whole hosting activity, not just this fragment.
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Report the login result back to the protocol request that started this flow
        if (DefaultWrokflowEngine.getInstance().getWorkflow() != null) {
            Bundle bundle = DefaultWrokflowEngine.getInstance().getWorkflow().getGlobalBundle();
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent, so only an explicit -1 skips
                // posting.
                int requestId = bundle.getInt("REQUEST_ID");
                if (requestId == -1) {
                    return;
                }
                // A missing flag reads as false and is reported as "failed".
                boolean isLoginSuccess = bundle.getBoolean("is_login_success",false);
                String topAccessToken = bundle.getString("top_access_token");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result",isLoginSuccess ? "success":"failed");
                    // With org.json, putting a null token drops the key, so the JSON then holds
                    // only "result".
                    jsonObject.put("top_access_token",topAccessToken);
                } catch (JSONException e) {
                    // The exception is only printed, and whatever the object holds is still
                    // posted.
                    e.printStackTrace();
                }
                ProtocolObserver.postResult(isLoginSuccess,jsonObject.toString(),requestId);
            }
        }
    }

    @Override
    public void trackPage() {
        // The fragment's page record is closed and reopened here before its name and pageType
        // property are set.
        QnTrackUtil.pageDisAppear(this);
        QnTrackUtil.pageAppearDonotSkip(this);
        QnTrackUtil.updatePageName(getActivity(), this, "Page_login", "a2141.7631782");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("pageType", "2");
        QnTrackUtil.updatePageProperties(getActivity(), this, properties);
    }
}
