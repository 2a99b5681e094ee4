/*
 * Sets up the feedback library with this package's channel, bridge, container, switch, user-info
 * and text handlers. init schedules that setup five seconds later on a view's message queue and,
 * through a static flag, schedules it at most once per process; initWithoutDelayed runs the setup
 * at once and neither reads nor sets that flag.
 */
package com.daldafen.workbench.business.feedback;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.Feedback;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

public class SupplierFeedback
{
    public static final String SWITCH_ENV_KEY = "switch_evn_key"; //调试包中值为 1 时以调试模式初始化反馈
    private static final int INIT_FEEDBACK_DELAY = 5000;
    /**
     * Set as soon as the task is posted, so later init calls skip scheduling even while the
     * delayed setup is still pending.
     */
    private static boolean sHasInitFeedback = false;

    public static void init(final Activity activity, View postView)
    {
        if (!sHasInitFeedback && activity != null && !activity.isFinishing() && !activity.isDestroyed())
        {
            sHasInitFeedback = true;
            postView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    initWithoutDelayed();
                }
            }, INIT_FEEDBACK_DELAY);
        }
    }

    public static void initWithoutDelayed()
    {
        final Feedback feedback = Feedback.getInstance();
        final Application application = AppContext.getInstance().getContext();
        final Feedback.FeedbackConfig.Builder builder = new Feedback.FeedbackConfig.Builder().setAppKey("YOUR_APP_KEY").setFeedbackChannel(new FeedbackChannel()).setFeedbackBridge(new FeedbackBridgeImpl()).setFeedbackContainer(
            new FeedbackContainerImpl()).setBypassItems(new FeedbackBypassItem()).setPostData(new FeedbackPostData()).setFeedbackSwitch(
            new FeedbackSwitch()).setFeedbackUserInfo(new FeedbackUserInfoImpl()).setFeedbackI18N(new FeedbackI18NImpl());
        boolean isDebug = false;
        if (SourcingBase.getInstance().getRuntimeContext().isDebug())
        {
            // A missing key reads as -1, so debug stays off unless the stored value is exactly 1;
            // a non-debug runtime never reads the key.
            isDebug = PriviVel.global().getInt(SWITCH_ENV_KEY, -1) == 1 ? true : false;
        }
        builder.setDebug(isDebug);
        feedback.init(application, builder.build());
    }
}
