/*
 * Runs the added steps in insertion order and stops at the first one that fails. A step fails by
 * returning false or by throwing; a false return shows a long toast with its error text when that
 * text is non-null, while an exception is only logged. addStep and setDelayFinish return the
 * executor so calls can be chained.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;

import java.util.ArrayList;

public class StepExecutor {

    static final String TAG = "StepExecutor";
    int delayFinishTime = 0;
    String finishTips;
    int minTime = 200;

    ArrayList<Step> steps = new ArrayList<>();

    public boolean execute() {

        for (Step step : steps) {

            try {
                if (!step.run()) {
                    if (step.getStepErrString() != null) {
                        ToastUtils.showLong(AppContext.getInstance().getContext(), step.getStepErrString());
                    }
                    // Later steps are skipped, so a failed login step, for example, keeps a
                    // following jump step from running.
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    public StepExecutor addStep(Step step) {
        steps.add(step);
        return this;
    }

    public StepExecutor setDelayFinish(String tips, int miTime) {
        this.delayFinishTime = miTime;
        this.finishTips = tips;
        return this;
    }

    public interface Step {
        boolean run();

        String getStepErrString();

        String getStepString();

        boolean isUseMinTime();
    }


}
