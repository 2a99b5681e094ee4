package com.taobao.daldafen.module.im.ui.openim;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMCommonWidget;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme;

public class CommonWidgetCustom extends IMCommonWidget {
    public CommonWidgetCustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public YWTitleBarTheme getTitleBarTheme() {
        // A new theme is built on each call, so changes never leak between title bars.
        YWTitleBarTheme theme = new YWTitleBarTheme();
        theme.setBottomLineColorId(R.color.qn_dcdde3);
        theme.setBackgroundDrawableId(R.drawable.actionbar_bg);
        YWTitleBarTheme.YWTitleBarItem leftbarItem = theme.new YWTitleBarItem();
        leftbarItem.setDrawableId(R.drawable.ic_mxdc_return);
        leftbarItem.setTextColorId(R.color.actionbar_home_text_color);
        // The 15 dp left margin is converted to pixels for the current screen density.
        leftbarItem.setMarginLeft(Utils.dp2px(15.0F));
        theme.setLeftItem(leftbarItem);

        YWTitleBarTheme.YWTitleBarItem centerbarItem = theme.new YWTitleBarItem();
        centerbarItem.setTextColorId(R.color.white);
        // The text size is read from an integer resource through the application context, so it
        // follows resource qualifiers rather than a fixed number.
        centerbarItem.setTextSize(AppContext.getInstance().getContext().getResources().getInteger(R.integer.text_title_large_int));
        theme.setCenterItem(centerbarItem);

        YWTitleBarTheme.YWTitleBarItem rightbarItem = theme.new YWTitleBarItem();
        rightbarItem.setTextColorId(R.color.white);
        rightbarItem.setTextSize(AppContext.getInstance().getContext().getResources().getInteger(R.integer.text_title_large_int));
        theme.setRightItem(rightbarItem);
        return theme;
    }

    /**
     * 是否隐藏下拉刷新view，如果返回true，则会隐藏下拉刷新view，否则不隐藏.If return true,the PullToRefreshView will be hidden
     *
     * @param activity         聊天窗体所属的Activity.The Activity to which the chat window belongs
     * @param conversation     会话的属性，如会话的id，会话是否静音，会话名字等.The property of the conversation,such as the id of the conversation，whether the conversation is muted，the name of the conversation etc.
     * @param refreshViewState 刷新view的状态.The status of the PullToRefreshView
     * @return boolean
     */
    @Override
    public boolean needHidePullToRefreshView(final Activity activity, YWConversation conversation, int refreshViewState) {
        // Refresh state 2 always hides the pull-to-refresh view. Every other state defers to the
        // superclass decision.
        if (refreshViewState == 2) {
            return true;
        }
        return super.needHidePullToRefreshView(activity, conversation, refreshViewState);
    }
}
