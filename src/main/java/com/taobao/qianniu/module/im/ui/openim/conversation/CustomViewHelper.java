/*
 * Fills the rows of an instant-messaging conversation list, choosing one of four layouts by view
 * type: system messages, a background account, contact invitations and group invitations.
 * setCurrentLoginAccount must run before any account row is bound, because that branch uses the
 * contact service and app key it sets. convertConversationView recycles one row layout through
 * QnViewHolder and first fills the time, unread and content fields that every type shares. Each
 * type then overrides some of those fields. Timestamps pass through a small LRU cache of formatted
 * strings, and offline account badges share one grey colour filter that is built on first use.
 */
package com.taobao.qianniu.module.im.ui.openim.conversation;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.businessfriends.NickNameHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.CustomConversation;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.QNSessionCache;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;

import java.util.Date;

public class CustomViewHelper {

    /**
     * View type codes 0 to 3; viewTypeArray lists them in that order, and callers pass one back as
     * viewType. A code outside this set leaves the row with only the shared fields filled.
     */
    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_CONTACT = TYPE_ACCOUNT + 1;
    private static final int TYPE_TRIBE = TYPE_CONTACT + 1;

    public static final int[] viewTypeArray = {TYPE_SYSTEM, TYPE_ACCOUNT, TYPE_CONTACT, TYPE_TRIBE};

    /**
     * Created when the first account row is bound and reused for later rows.
     */
    private IMAvatarDisplay mAvatarDisplay;
    private IYWContactService mContactService;
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    /**
     * Set by setCurrentLoginAccount and null until then, as are mContactService and
     * currentAccountId.
     */
    private String mAppKey;
    private String currentAccountId;

    public CustomViewHelper() {
    }

    /**
     * Binds the helper to one login account by caching that account's contact service and the app
     * key of its IM kit, both used for name lookups in account rows. Calling it again with another
     * account replaces both.
     */
    public void setCurrentLoginAccount(String currentLoginAccount) {
        this.currentAccountId = currentLoginAccount;
        mContactService = openIMManager.getIYWContactService(currentLoginAccount);
        mAppKey = openIMManager.getKit(currentAccountId).getIMCore().getAppKey();
    }

    /**
     * Returns a blank placeholder view with no content, created on the fragment's activity.
     */
    public View convertEmptyConversationView(final Fragment fragment) {
        return new View(fragment.getActivity());
    }

    @SuppressWarnings("ConstantConditions")
    public View convertConversationView(final Fragment fragment, YWConversation conversation, View convertView, int viewType, ViewGroup parent) {
        // The parent's the_last_top_conversation_tag chooses the divider margins: a value of 1
        // makes the divider span the whole width, while any other value or a missing tag uses the
        // left and right margin dimensions.
        QnViewHolder viewHolder = QnViewHolder.getHolder(fragment.getActivity(), convertView, parent, R.layout.message_openim_list_item, 0);


        Long timeInLong = conversation.getLatestTimeInMillisecond();
        // A null latest time shows as empty text; a time of 0 makes genDataStrFromCache return
        // null.
        String time = timeInLong != null ? genDataStrFromCache(timeInLong) : "";
        String content = conversation.getLatestContent();
        int isTopLastMsg = parent.getTag(R.id.the_last_top_conversation_tag) == null ? 0 : (Integer) parent.getTag(R.id.the_last_top_conversation_tag);


        if (isTopLastMsg == 1) {
            //最后一条是置顶消息，设置分割线占满整行
            viewHolder.setMargins(R.id.div_msg_list, 0, 0, 0, 0);
        } else {
            viewHolder.setMargins(R.id.div_msg_list, AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.aliwx_conversation_divider_margin_left), 0, AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.aliwx_conversation_divider_margin_right), 0);
        }

        // Empty content falls back to a placeholder label; for account rows it may be replaced
        // again further down.
        if (TextUtils.isEmpty(content)) {
            content = fragment.getString(R.string.label_no_last_content);
        }
        if (conversation.getUnreadCount() <= 0) {
            viewHolder.setVisibility(R.id.unread, false);
        } else {
            viewHolder.setVisibility(R.id.unread, true);
        }

        // Unread count, time and content are set for every type first; the branches below may
        // overwrite the badge, the content or the name.
        viewHolder.setUnread(R.id.unread, conversation.getUnreadCount()).setText(R.id.time, time).setText(R.id.content, content);
        if (viewType == TYPE_SYSTEM) {

            if (conversation instanceof CustomConversation) {
                CustomConversation customConversation = (CustomConversation) conversation;
                if (customConversation.getConversationBody() != null) {
                    YWCustomConversationBody customConversationBody = (YWCustomConversationBody) customConversation.getConversationBody();
                    String conversationType = customConversationBody.getExtraData();
                    // A system conversation whose extra data equals hasUnreadSilence keeps its
                    // badge visible with a count of 0 even when nothing is unread, overriding the
                    // hide above.
                    if (StringUtils.equals(conversationType, "hasUnreadSilence")) {
                        if (conversation.getUnreadCount() <= 0) {
                            viewHolder.setVisibility(R.id.unread, true);
                            viewHolder.setUnread(R.id.unread, 0);
                        }
                    }
                }
            }

            viewHolder
                    .setText(R.id.name, fragment.getString(R.string.setting_page_name_sysmsg))
                    .setImageResource(R.id.head, R.drawable.mc_sys_2x).setVisibility(R.id.img_account_tag, false);
        } else if (viewType == TYPE_ACCOUNT) {
            String conversationId;
            // For account rows the custom body's extra data holds the account id; any other body
            // gives a null id, and the lookups below are then called with null.
            if (conversation.getConversationBody() instanceof YWCustomConversationBody) {
                YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
                conversationId = body.getExtraData();
            } else {
                conversationId = null;
            }

            if (mAvatarDisplay == null) {
                mAvatarDisplay = new IMAvatarDisplay();
            }
            ImageView headView = (ImageView) viewHolder.getView(R.id.head);
            ImageView accountTag = (ImageView) viewHolder.getView(R.id.img_account_tag);
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(conversationId);
            boolean onLine = openIMManager.isOnline(conversationId);
            // The avatar is drawn as online only when the account exists locally and the IM side
            // reports it online.
            mAvatarDisplay.showAvatar(headView, WWConversationType.P2P, account == null ? null : account.getAvatar(), account != null && onLine);

            // The badge shows the background account's own unread count from QNSessionCache rather
            // than the conversation's count, and only while that account is online.
            int unReadCount = QNSessionCache.getInstance().getBgAccountWWUnread(conversationId);
            viewHolder.setVisibility(R.id.unread, onLine && (unReadCount > 0));

            int onLineRes = R.drawable.bg_account;
            int stealthRes = R.drawable.bg_account_stealth;
            // A missing or offline account gets the normal badge drawn through the grey filter and
            // an offline label as its content. An online account clears the filter and uses the
            // stealth badge when it is in stealth mode.
            if (account == null || !onLine) {
                accountTag.setColorFilter(getGreyColorFilter());
                accountTag.setImageResource(onLineRes);
                content=fragment.getString(R.string.bg_offline);
            } else {
                accountTag.setColorFilter(null);
                if (openIMManager.isStealth(conversationId)) {
                    accountTag.setImageResource(stealthRes);
                } else {
                    accountTag.setImageResource(onLineRes);
                }
            }

            // Smiley codes in the content become spans sized by the smiley column width dimension.
            int maxWidth = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.aliwx_smily_column_width);

            CharSequence content_str = IMSmilyCache.getInstance().getSmilySpan(
                    AppContext.getInstance().getContext(), content, maxWidth, false);
            // The shown name starts as the short id. A contact profile with a different show name
            // replaces it, while a show name equal to the short id calls
            // NickNameHelper.fetchNickName with the contact service and app key instead.
            String name = AccountUtils.getShortUserID(conversationId);
            if (conversation != null && !TextUtils.isEmpty(name) &&
                    name.equals(AccountUtils.getShortUserID(conversationId))) {
                IYWContact contact = mContactService.getContactProfileInfo(name, mAppKey);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    if (name.equals(contact.getShowName())) {
                        NickNameHelper.fetchNickName(mContactService, mAppKey, name);
                    } else {
                        name = contact.getShowName();
                    }
                }
            }
            viewHolder.setText(R.id.name,
                    name)
                    .setVisibility(R.id.img_account_tag, true)
                    .setText(R.id.content, content_str)
                    .setUnread(R.id.unread, unReadCount);
        } else if (viewType == TYPE_CONTACT) {
            viewHolder.setText(R.id.name, fragment.getString(R.string.ww_sys_msg_contact_invite)).setImageResource(R.id.head, R.drawable.ic_ww_sys_msg_contact).setVisibility(R.id.img_account_tag, false);
        } else if (viewType == TYPE_TRIBE) {
            viewHolder.setText(R.id.name, fragment.getString(R.string.ww_sys_msg_tribe_invite)).setImageResource(R.id.head, R.drawable.icon_tribe_helper).setVisibility(R.id.img_account_tag, false);
        }

        return viewHolder.getConvertView();
    }

    private ColorFilter greyColorFilter;
    private LruCache<Long, String> smartTimeCache;

    /**
     * Built once, on first use: each of red, green and blue becomes 0.3R + 0.6G + 0.1B and alpha
     * is kept, so pure red (255, 0, 0) turns into about 77 in every channel, a dark grey.
     */
    private ColorFilter getGreyColorFilter() {
        if (greyColorFilter == null) {
            ColorMatrix cm = new ColorMatrix();
            cm.set(new float[]{0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0, 0, 0, 1, 0});
            greyColorFilter = new ColorMatrixColorFilter(cm);
        }
        return greyColorFilter;
    }

    /**
     * Returns the display string for a time in milliseconds, or null for 0. Results are cached by
     * exact millisecond value in an LRU of 100 entries created on the first call, so equal
     * timestamps are formatted once. Because labels such as yesterday depend on the current day, a
     * cached string stays as first formatted until it is evicted.
     */
    private String genDataStrFromCache(long time) {
        if (0 == time) {
            return null;
        }
        if (smartTimeCache == null) {
            smartTimeCache = new LruCache<Long, String>(100);
        }

        String time_str = smartTimeCache.get(time);
        if (time_str == null) {
            time_str = formatSmartTimeStr(new Date(time));
            if (time_str != null) {
                smartTimeCache.put(time, time_str);
            }
        }
        return time_str;
    }

    /**
     * Picks the label by age: today gives HH:mm, yesterday and the day before wrap HH:mm in their
     * string resources, earlier this year gives MM-dd, and older dates give yy-MM-dd. For example,
     * 09:05 today shows as 09:05, and 5 March of an earlier year shows the two-digit year followed
     * by 03-05.
     */
    private static String formatSmartTimeStr(Date date) {
        if (null == date) {
            return "";
        }
        if (Utils.isCurDay(date)) {

            return DateFormatUtils.format(date, "HH:mm");
        }
        if (Utils.isYesterday(date)) {
            String time = DateFormatUtils.format(date, "HH:mm");
            return AppContext.getInstance().getContext().getString(R.string.time_yesterday, time);
        }
        if (Utils.isTheDayBeforeYesterday(date)) {
            String time = DateFormatUtils.format(date, "HH:mm");
            return AppContext.getInstance().getContext().getString(R.string.time_theday_before_yesterday, time);
        }

        if (Utils.isCurYear(date)) {
            return DateFormatUtils.format(date, "MM-dd");
        }
        return DateFormatUtils.format(date, "yy-MM-dd");
    }

    /**
     * True only for the contact-invitation and group-invitation types; the system and account
     * types return false.
     */
    public boolean isSystemCustom(int viewType) {
        return viewType == TYPE_CONTACT
                || viewType == TYPE_TRIBE;
    }

}
