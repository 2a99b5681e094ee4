/*
 * Default advice for every hook: each method ignores its arguments and answers false, 0 or null,
 * or does nothing. AdviceObjectInitUtil.initAdvice makes subclasses by reflection through public
 * constructors only. It tries the Pointcut constructor first when the owner is a Pointcut, else
 * the no-argument one. A subclass therefore needs at least one of these two public constructors,
 * and overriding only some hooks leaves the rest at these defaults.
 */
package com.alibaba.mobileim.aop;

public class BaseAdvice implements Advice {
    /**
     * initAdvice uses this when the owner isn't a Pointcut, or when the class has no public
     * Pointcut constructor.
     */
    public BaseAdvice() {}
    /**
     * Ignores the pointcut. Subclasses such as YWSDKGlobalConfig pass it here through super, and
     * initAdvice picks this signature first.
     */
    public BaseAdvice(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public boolean enableSearchConversations(androidx.fragment.app.Fragment arg0) { return false; }
    public String getAppName() { return null; }
    public int getConversationDefaultHead(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return 0; }
    public String getConversationHeadPath(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public String getConversationName(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public String getConversationNameV2(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public android.view.View getCustomConversationListTitle(androidx.fragment.app.Fragment arg0, android.content.Context arg1, android.view.LayoutInflater arg2) { return null; }
    public void getCustomConversationTitleView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.widget.TextView arg2) {}
    public android.view.View getCustomItemView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.view.View arg2, int arg3, com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper arg4, android.view.ViewGroup arg5) { return null; }
    /**
     * Pairs with getCustomItemViewTypeCount below: by default every conversation reports type 0
     * out of a count of 0, so a subclass adding item types has to change both.
     */
    public int getCustomItemViewType(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getCustomItemViewTypeCount() { return 0; }
    public String getCustomLatestContent(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2) { return null; }
    /**
     * Two overloads, the first also taking an existing intent; both give null by default.
     */
    public android.content.Intent getCustomNotificationIntent(android.content.Intent arg0, com.alibaba.mobileim.conversation.YWConversation arg1, com.alibaba.mobileim.conversation.YWMessage arg2, int arg3) { return null; }
    public android.content.Intent getCustomNotificationIntent(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public android.view.View getCustomSearchView(androidx.fragment.app.Fragment arg0, android.view.View.OnClickListener arg1) { return null; }
    public String getCustomTopConversationColor() { return null; }
    public int getInitScrollDistance(androidx.fragment.app.Fragment arg0) { return 0; }
    /**
     * Gives null, not an empty list, so a caller reading the menu must allow for null.
     */
    public java.util.List<String> getLongClickMenuList(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public int getNotificationIconResID() { return 0; }
    public int getNotificationSoundResId() { return 0; }
    /**
     * The String and CharSequence overloads differ only by the IMSmilyCache argument; both give
     * null by default.
     */
    public String getNotificationTips(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public CharSequence getNotificationTips(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2, com.alibaba.mobileim.utility.IMSmilyCache arg3) { return null; }
    public boolean getPullToRefreshEnabled() { return false; }
    public int getRoundRectRadius() { return 0; }
    public String getTicker(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, int arg2) { return null; }
    public int getTribeConversationHead(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return 0; }
    public boolean handleMyComputerConversationUIHead(com.taobao.qui.cell.CeHeadImageView arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, com.alibaba.mobileim.conversation.YWConversation arg3, androidx.fragment.app.Fragment arg4) { return false; }
    public boolean initSearchData(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean isNeedRoundRectHead() { return false; }
    public boolean needHideNullNetWarn(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean needHideTitleView(androidx.fragment.app.Fragment arg0) { return false; }
    /**
     * The four need checks for a message, this one and the three below, all answer false by
     * default, so a subclass must override each one it wants true.
     */
    public boolean needNotification(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needQuiet(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needSound(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public boolean needVibrator(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public void onActivityCreated(android.os.Bundle arg0, androidx.fragment.app.Fragment arg1) {}
    public boolean onBeginSearch(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean onClickShare(com.alibaba.mobileim.utility.UserContext arg0, String arg1) { return false; }
    public void onConversationItemClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    /**
     * Two overloads share this name: the two-argument one returns a boolean, while the
     * three-argument one also takes a string and returns nothing.
     */
    public boolean onConversationItemLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onConversationItemLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2) {}
    public void onDestroy(androidx.fragment.app.Fragment arg0) {}
    public void onInitFinished(com.alibaba.mobileim.ui.IYWConversationFragment arg0) {}
    public boolean onItemClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onResume(androidx.fragment.app.Fragment arg0) {}
    public void setCustomTitleProgressBar(androidx.fragment.app.Fragment arg0, android.view.View arg1, boolean arg2) {}
}
