/*
 * Step that opens the message list page for an account and topic through the UI page router. The
 * constructor only stores its arguments; run copies them into a Bundle and starts the page. It
 * always reports success, supplies a jump tip and no error text.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;
import java.util.Map;

public class MCCagetgoryDetailJumpStep implements StepExecutor.Step {
    private String accountId;
    private String topic;
    private boolean isSwitch;
    private String bizFrom;
    private String bizData;
    private String bizEventName;
    private HashMap<String, String> extra;
    private Context mContext;


    public MCCagetgoryDetailJumpStep(Context context,
                                     String accountId,
                                     String topic,
                                     boolean isSwitch,
                                     String bizFrom,
                                     String bizData,
                                     String bizEventName,
                                     HashMap<String, String> extra) {
        this.mContext = context;
        this.accountId = accountId;
        this.topic = topic;
        this.isSwitch = isSwitch;
        this.bizFrom = bizFrom;
        this.bizData = bizData;
        this.bizEventName = bizEventName;
        this.extra = extra;
    }


    @Override
    public boolean run() {
        // When either the account id or the topic is null, no page opens but run still returns
        // true, so the executor goes on to later steps.
        if (accountId != null && topic != null) {
            // 通过路由打开
            {
                Bundle bundle = new Bundle();
                bundle.putString("ka", accountId);
                bundle.putString("kc", topic);
                // The kr flag is fixed to false here, whatever the constructor was given.
                bundle.putBoolean("kr", false);
                bundle.putString("bizFrom", bizFrom);
                bundle.putString("bizData", bizData);
                bundle.putString("bizEventName", bizEventName);

                // Extra entries are copied after the fixed keys, so an extra entry whose key is,
                // for example, ka overwrites the account id put above.
                if (extra != null) {
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }

                UIPageRouter.startActivity(mContext,"mc_message_list",bundle);
            }

        }

        return true;
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.jump_tip);
    }

    @Override
    public boolean isUseMinTime() {
        return false;
    }
}
