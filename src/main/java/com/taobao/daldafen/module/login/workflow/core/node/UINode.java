/*
 * Workflow node that opens an Activity when executed. It points the stored intent, or a fresh one,
 * at targetClass, adds the node's unique id under "uniqueId", sets FLAG_ACTIVITY_NEW_TASK, copies
 * in the bundle's extras and starts it. Any exception during launch is logged and swallowed, so a
 * failed start does not reach the caller.
 */
package com.taobao.daldafen.module.login.workflow.core.node;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractUINode;

public class UINode extends AbstractUINode {


    protected static final String sTAG = "UINode";

    /**
     * Activity the node starts, and the intent it starts it with (a new one when null).
     */
    protected Class<?> targetClass;

    protected Intent intent;

    protected AbstractBizNode bizNode = null;

    static {
        ReportUtil.by(172840711);
    }

    /**
     * Rejects a null target class at construction; the intent may be null and is then created on
     * the first execute.
     */
    public UINode(Intent intent, Class<?> clz) {
        this.targetClass = clz;
        this.intent = intent;
        if (this.targetClass == null) {
            throw new RuntimeException(" UINode intent have no target class!");
        }
    }

    public UINode(Class<?> clz) {
        this.targetClass = clz;
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        try {


            if (intent != null) {
                intent.setClass(context, targetClass);
            } else {
                // The created intent is kept in the field, so later executes reuse it and keep
                // extras merged in by earlier bundles.
                intent = new Intent(context, targetClass);
            }
            intent.putExtra("uniqueId",getUniqueId());
            // NEW_TASK lets the launch work from a non-Activity context; setFlags replaces any
            // flags the caller had put on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            LogUtil.e(sTAG, "start activity:" + targetClass.getSimpleName());
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

    }
}
